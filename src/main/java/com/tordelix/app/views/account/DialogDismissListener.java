/*
 * Click listener that closes the dialog it was given; the activity reference is stored but never
 * read by onClick.
 */
package com.tordelix.app.views.account;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final SignStatisticsActivity activity;
    final Dialog dialog;

    DialogDismissListener(SignStatisticsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
