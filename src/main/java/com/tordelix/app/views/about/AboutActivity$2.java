package com.tordelix.app.views.about;

import com.tordelix.app.ui.CurrencyDialog;
import com.tordelix.app.util.Currency;

/**
 * Refreshes the currency label once the dialog reports a change.
 */
class AboutActivity$2 implements CurrencyDialog.OnCurrencyChangedListener {
	final AboutActivity activity;
	
	AboutActivity$2(final AboutActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCurrencyChanged(final Currency currency) {
		// updateCurrencyText reloads the stored value, so the dialog must save the choice before
		// calling back.
		activity.updateCurrencyText();
	}
}
