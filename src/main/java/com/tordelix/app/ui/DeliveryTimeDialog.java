/*
 * Builds a cancelable single-choice list dialog of three delivery-time options, checks the row
 * matching the time passed in, and on a tap reports the chosen enum constant to the listener and
 * closes itself. The constructor and onItemClick share one fixed mapping: positions 0, 1 and 2
 * stand for ULIMITED, HOLIDAY and WORKINGDAY. The string array, both switches and the enum must
 * therefore change together. Nothing appears until show() is called.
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

import com.tordelix.app.net.api.CartApi$AddOrderBuilder$DeliveryTime;

public class DeliveryTimeDialog implements AdapterView.OnItemClickListener {

    private Dialog dialog;
    private DeliveryTimeDialog$OnDeliveryTimeChangedListener listener;

    public DeliveryTimeDialog(Activity activity, CartApi$AddOrderBuilder$DeliveryTime time,
            DeliveryTimeDialog$OnDeliveryTimeChangedListener listener) {
        // On API 11 and later the list is built with the activity context; below that it uses the
        // application context.
        Context context = (Build.VERSION.SDK_INT >= 11) ? activity : activity.getApplicationContext();
        this.listener = listener;
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_single_choice,
                new String[]{
                        context.getString(2131099802),
                        context.getString(2131099801),
                        context.getString(2131099803)
                }));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        int index = 0;
        // Switching on a null time throws NullPointerException, so callers must pass a constant;
        // any other constant leaves the first row checked.
        switch (time) {
            case ULIMITED:
                index = 0;
                break;
            case HOLIDAY:
                index = 1;
                break;
            case WORKINGDAY:
                index = 2;
                break;
        }
        listView.setItemChecked(index, true);
        listView.setSelection(index);
        listView.setOnItemClickListener(this);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(2131099732)
                .setView(listView)
                .setCancelable(true)
                .create();
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CartApi$AddOrderBuilder$DeliveryTime time = null;
        switch (position) {
            case 0:
                time = CartApi$AddOrderBuilder$DeliveryTime.ULIMITED;
                break;
            case 1:
                time = CartApi$AddOrderBuilder$DeliveryTime.HOLIDAY;
                break;
            case 2:
                time = CartApi$AddOrderBuilder$DeliveryTime.WORKINGDAY;
                break;
        }
        // The listener runs before the dismiss; a position outside 0..2 would reach it as null.
        listener.onDeliveryTimeChanged(time);
        dialog.dismiss();
    }

}
