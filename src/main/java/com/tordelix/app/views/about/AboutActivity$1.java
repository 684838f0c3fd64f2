package com.tordelix.app.views.about;

import android.content.Intent;
import android.content.res.Configuration;

import com.tordelix.app.ui.LanguageDialog;
import com.tordelix.app.views.home.TabTordelixActivity;
import com.tordelix.app.views.home.TabTordelixActivity.HomeTab;

import java.util.Locale;

class AboutActivity$1 implements LanguageDialog.OnLanguageChangedListener {
	final AboutActivity activity;
	
	AboutActivity$1(final AboutActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLanguageChanged(final Locale locale) {
		// Changes the locale on this activity's Resources configuration, then reopens the home tab
		// with the language-change action.
		final Configuration config = activity.getResources().getConfiguration();
		config.locale = locale;
		activity.getResources().updateConfiguration(config, null);
		Intent localIntent = TabTordelixActivity.createIntent(activity.getApplicationContext(), TabTordelixActivity.HomeTab.HOME, true);
		localIntent.setAction("action.change_language");
		activity.startActivity(localIntent);
	}
}
