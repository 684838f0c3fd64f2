/*
 * Opens the HOME tab of TabTordelixActivity and forwards the section name captured from the URL,
 * if any, as a bundle extra.
 */
package com.tordelix.app.net;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tordelix.app.views.home.TabTordelixActivity;

final class HomeTabIntent implements UrlMapIntent {

    @Override
    public Intent buildIntent(Context context, String[] params) {
        final Bundle bundle = new Bundle();
        // The HOME pattern's group is optional, so a bare root URL gives params {null} and no
        // extra is added.
        if (params[0] != null)
            bundle.putString("extra.navigation_tab", params[0]);
        return TabTordelixActivity.createIntentWithArguments(context, TabTordelixActivity.HomeTab.HOME, true, bundle);
    }
}
