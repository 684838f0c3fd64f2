package com.tordelix.app.util;

import android.content.Context;
import android.content.Intent;

import com.tordelix.app.views.TabBoxActivity;

public class PopupLogin {

    /**
     * Offers login in the TabBoxActivity popup when the user is not logged in. Works from an
     * application context.
     */
    public static void show(Context context) {
        if (LoginUtils.isLoggedIn()) {
            return;
        }
        Intent intent = new Intent(context, TabBoxActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
