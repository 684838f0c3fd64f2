package com.tordelix.app;

import com.tordelix.app.net.core.VolleyHelp;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Cancels the app's requests still in flight from the previous test before the next one is set
 * up. Volley would otherwise hand their answers to the main looper, which Robolectric runs while
 * it builds the next application, before that application exists; a cancelled request's answer
 * is dropped instead. Registered in META-INF/services.
 */
public class EarlierRequests implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        TordeLixApplication previous = TordeLixApplication.getInstance();
        if (previous != null) {
            VolleyHelp.getInstance(previous).getRequestQueue().cancelAll(request -> true);
        }
    }
}
