/*
 * Opens LoginActivity with a plain explicit intent and ignores any captured parameters.
 */
package com.tordelix.app.net;

import android.content.Context;
import android.content.Intent;

import com.tordelix.app.views.account.LoginActivity;

final class LoginIntent implements UrlMapIntent {

    @Override
    public Intent buildIntent(Context context, String[] params) {
        return new Intent(context, LoginActivity.class);
    }
}
