/*
 * Builds a single-choice language picker in an AlertDialog, with the stored language pre-selected.
 * When a row is tapped, it saves that row's language and country under the "local." keys, builds a
 * Locale and passes it to the listener before dismissing. The row position indexes two resource
 * arrays that run in parallel, one of names and one of country codes.
 */
package com.tordelix.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tordelix.app.R;
import com.tordelix.app.util.ConfigHelp;

import java.util.Locale;

public class LanguageDialog implements AdapterView.OnItemClickListener {
    public LanguageDialog(Activity activity, OnLanguageChangedListener listener) {

        // Keeps the activity as context from HONEYCOMB on; on older versions the application
        // context is used for the list and its resources. The dialog builder always receives the
        // activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.context = activity;
        } else {
            this.context = activity.getApplicationContext();
        }

        this.listener = listener;
        ListView listView = new ListView(this.context);

        this.languageNames = this.context.getResources().getStringArray(R.array.language_countries_names);
        this.countryCodes = this.context.getResources().getStringArray(R.array.language_countries_codes);
        String[] languageCodes = this.context.getResources().getStringArray(R.array.language_codes);

        // Rows display the language_codes strings, while a tap reads languageNames and
        // countryCodes at the same position, so all three arrays must line up index for index.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.context,
                android.R.layout.simple_list_item_single_choice, languageCodes);
        listView.setAdapter(adapter);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        ConfigHelp configHelper = ConfigHelp.getInstance(this.context);
        String languageName = configHelper.getString("local.language_code", "");
        String countryCode = configHelper.getString("local.country_code", "");
        // Picks the first row whose name and country both equal the stored values. If nothing
        // matches, including when nothing is stored, row 0 is checked.
        int defaultItem = 0;
        for (int i = 0; i < this.languageNames.length; i++) {
            if (languageName.equals(this.languageNames[i]) && countryCode.equals(this.countryCodes[i])) {
                defaultItem = i;
                break;
            }
        }
        listView.setItemChecked(defaultItem, true);
        listView.setSelection(defaultItem);
        listView.setOnItemClickListener(this);

        this.dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.select_language)
                .setView(listView)
                .setCancelable(true)
                .create();
    }

    public void show() {
        this.dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String language = this.languageNames[position];
        String country = this.countryCodes[position];

        ConfigHelp configHelper = ConfigHelp.getInstance(this.context);
        configHelper.putString("local.language_code", language);
        configHelper.putString("local.country_code", country);

        Locale locale;
        // An empty language falls back to the device default Locale. For example, language "en"
        // with country "US" gives new Locale("en", "US").
        if (!TextUtils.isEmpty(language)) {
            locale = new Locale(language, country);
        } else {
            locale = Locale.getDefault();
        }
        if (listener != null) {
            listener.onLanguageChanged(locale);
        }
        // The listener is notified before the dismiss call, while the dialog is still showing.
        this.dialog.dismiss();
    }

    private Context context;
    private Dialog dialog;
    private String[] languageNames;
    private String[] countryCodes;
    private OnLanguageChangedListener listener;

    public interface OnLanguageChangedListener {
        void onLanguageChanged(Locale locale);
    }
}
