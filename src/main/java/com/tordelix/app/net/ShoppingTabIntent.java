/*
 * Opens TabTordelixActivity on the SHOPPING tab and ignores the params array.
 */
package com.tordelix.app.net;

import android.content.Context;
import android.content.Intent;

import com.tordelix.app.views.home.TabTordelixActivity;

final class ShoppingTabIntent implements UrlMapIntent {

    @Override
    public Intent buildIntent(Context context, String[] params) {
        return TabTordelixActivity.createIntent(context, TabTordelixActivity.HomeTab.SHOPPING, true);
    }
}
