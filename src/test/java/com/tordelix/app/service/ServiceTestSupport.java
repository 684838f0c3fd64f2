package com.tordelix.app.service;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordelix.app.ShopTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * Test harness for the background parts: runs the services the app started (Robolectric only
 * records startService), delivers the connectivity broadcast Android sends a new receiver, and
 * reads the visible texts of a view tree.
 */
public final class ServiceTestSupport {

    private ServiceTestSupport() {
    }

    /**
     * Hands every service intent the app started so far to one running SyncService, as Android
     * would; returns all started service intents (those of other services are only returned).
     */
    public static List<Intent> runStartedServices(Application app) {
        List<Intent> started = new ArrayList<Intent>();
        ServiceController<SyncService> sync = null;
        Intent intent;
        int startId = 0;
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            started.add(intent);
            if (SyncService.class.getName().equals(intent.getComponent().getClassName())) {
                if (sync == null) {
                    sync = Robolectric.buildService(SyncService.class).create();
                }
                sync.withIntent(intent).startCommand(0, ++startId);
            }
        }
        return started;
    }

    /**
     * The connectivity broadcast Android delivers (sticky, after the screen is up) to a receiver
     * registered for it; Robolectric delivers sticky broadcasts already inside registerReceiver.
     */
    public static void deliverConnectivity(Application app) {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * The first activity of the given class the app started since the last call, or null; other
     * screens started meanwhile (an award prompt after a sync, say) are passed over.
     */
    public static Intent startedActivity(Application app, Class<?> type) {
        Intent intent;
        while ((intent = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Waits for the app to start an activity of the given class. */
    public static Intent awaitActivity(final Application app, final Class<?> type) throws Exception {
        final Intent[] found = new Intent[1];
        ShopTestSupport.waitFor(() -> (found[0] = startedActivity(app, type)) != null);
        return found[0];
    }

    /** The visible texts under the view, in view order, each in brackets. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
