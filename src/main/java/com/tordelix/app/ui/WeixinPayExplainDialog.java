/*
 * Builds a dialog once in the constructor from an inflated layout with the fullscreen_dialog style
 * and shows it on demand. Its close button dismisses it through
 * WeixinPayExplainDialogCloseListener, which reads the package-private dialog field.
 */
package com.tordelix.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.tordelix.app.R;

public class WeixinPayExplainDialog {

    Dialog dialog;

    public WeixinPayExplainDialog(Context context)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.alipay_explain_dialog, null);
        dialog = new Dialog(context, R.style.fullscreen_dialog);
        Window window = dialog.getWindow();
        // -1 and -2 make the window fill the screen width and wrap its content height.
        window.setLayout(-1, -2);
        window.setGravity(Gravity.CENTER);
        view.findViewById(R.id.alipay_explain_close).setOnClickListener(new WeixinPayExplainDialogCloseListener(this));
        dialog.setContentView(view);
    }

    public void show()
    {
        dialog.show();
    }
}
