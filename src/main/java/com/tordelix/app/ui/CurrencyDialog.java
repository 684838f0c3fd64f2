/*
 * Shows a single-choice list of currency codes, saves the picked code in ConfigHelp under
 * "currency.code" and notifies a listener. The constructor builds the list with the saved code
 * checked and creates the dialog, which appears only when show is called. loadCurrency reads the
 * saved code back and is also open to other callers.
 */
package com.tordelix.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tordelix.app.R;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.app.util.Currency;

public class CurrencyDialog implements AdapterView.OnItemClickListener {
	private Context context;
	private String[] currencyNames;
	private Dialog dialog;
	private OnCurrencyChangedListener listener;

	public CurrencyDialog(Activity activity, OnCurrencyChangedListener listener) {
		// Below API 11 the list and adapter use the application context, while the dialog builder
		// still gets the activity.
		if (Build.VERSION.SDK_INT >= 11) {
			this.context = activity;
		} else {
			this.context = activity.getApplicationContext();
		}
		this.listener = listener;

		ListView listView = new ListView(context);
		currencyNames = context.getResources().getStringArray(
				R.array.currency_ary);
		listView.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_single_choice, currencyNames));
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// If the saved code is not in the array, the first entry stays checked.
		int cI = 0;
		Currency current = loadCurrency(context);
		for (int i = 0; i < currencyNames.length; i++) {
			if (current.code.equals(currencyNames[i])) {
				cI = i;
				break;
			}
		}
		listView.setItemChecked(cI, true);
		listView.setSelection(cI);
		listView.setOnItemClickListener(this);

		dialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.user_setting_currency_dialog_title)
				.setView(listView).setCancelable(true).create();
	}

	public static Currency loadCurrency(Context context) {
		// Falls back to a string resource when no code has been saved.
		String currencyCode = ConfigHelp.getInstance(context).getString(
				"currency.code", context.getString(R.string.currency_format_global));
		Currency current = Currency.rawFromCode(currencyCode);
		return current;
	}

	public void show() {
		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String code = currencyNames[position];
		ConfigHelp.getInstance(context).putString("currency.code", code);
		Currency currentCurrency = Currency.rawFromCode(code);
		// The code is saved even when rawFromCode returns null; only the callback is skipped in
		// that case.
		if (currentCurrency != null && listener != null) {
			listener.onCurrencyChanged(currentCurrency);
		}
		// The dialog is dismissed whether or not the listener was called.
		dialog.dismiss();
	}

	public static interface OnCurrencyChangedListener {
		public void onCurrencyChanged(Currency currency);
	}
}
