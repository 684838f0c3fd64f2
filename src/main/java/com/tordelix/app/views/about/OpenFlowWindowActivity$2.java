package com.tordelix.app.views.about;

import android.view.View;

class OpenFlowWindowActivity$2 implements View.OnClickListener {
	final OpenFlowWindowActivity activity;
	
	OpenFlowWindowActivity$2(final OpenFlowWindowActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(final View view) {
		// The same slide-out as onBackPressed, applied after finish.
		activity.finish();
		activity.overridePendingTransition(2130968588, 2130968587);
	}
}
