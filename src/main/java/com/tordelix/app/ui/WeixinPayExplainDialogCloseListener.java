/*
 * Dismisses the owner's dialog on click, using the package-private dialog field it reaches through
 * the stored owner.
 */
package com.tordelix.app.ui;

import android.view.View;

class WeixinPayExplainDialogCloseListener implements android.view.View.OnClickListener {

    final WeixinPayExplainDialog owner;

    WeixinPayExplainDialogCloseListener(WeixinPayExplainDialog dialog)
    {
        owner = dialog;
    }
    @Override
    public void onClick(View view) {
        owner.dialog.dismiss();
    }

}
