package com.tordelix.app.views.about;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OpenFlowWindowActivity$1 implements View.OnClickListener {
	final OpenFlowWindowActivity activity;
	
	OpenFlowWindowActivity$1(final OpenFlowWindowActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(final View view) {
		// The package name is written literally in the URI rather than read from getPackageName().
		final Uri uri = Uri.parse("package:com.tordelix.app");
		// Opens the system app details screen for that package.
		final Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
		activity.startActivity(intent);
	}
}
