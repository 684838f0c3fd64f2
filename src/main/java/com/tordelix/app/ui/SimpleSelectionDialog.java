/*
 * Builds a cancellable alert dialog whose body is a single-choice list of the given strings, with
 * selectedIndex checked and scrolled into view. Tapping a row reports its position to the optional
 * listener, then dismisses the dialog.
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

public class SimpleSelectionDialog implements AdapterView.OnItemClickListener {

    private Dialog dialog;
    private OnSelectionListener listener;

    public SimpleSelectionDialog(Activity activity, String title, String[] items, int selectedIndex, OnSelectionListener listener) {
        // Below API level 11 the list and adapter are built with the application context, while
        // the dialog builder always gets the activity.
        Context context = (Build.VERSION.SDK_INT >= 11 ? activity : activity.getApplicationContext());
        this.listener = listener;
        final ListView choiceListView = new ListView(context);
        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_single_choice, items);
        choiceListView.setAdapter(adapter);
        choiceListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        choiceListView.setItemChecked(selectedIndex, true);
        choiceListView.setSelection(selectedIndex);
        choiceListView.setOnItemClickListener(this);

        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(choiceListView)
                .setCancelable(true)
                .create();
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener may be null, and the dialog is dismissed after any row tap either way.
        if (listener != null) {
            listener.onSelected(position);
        }
        dialog.dismiss();
    }

    /**
     * Receives the zero-based position of the tapped row.
     */
    public interface OnSelectionListener {
        void onSelected(int selectedIndex);
    }

}
