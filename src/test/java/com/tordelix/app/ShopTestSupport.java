package com.tordelix.app;

import android.content.Context;
import android.os.Looper;

import com.tordelix.app.dao.ServerAddressDAO;
import com.tordelix.app.dao.model.ServerAddress;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.views.developer.DeveloperSettingsActivity;
import com.tordelix.server.ShopServer;

import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/**
 * Test harness: starts the replacement shop server on loopback and points the app at it through
 * the app's own developer server-address setting, as a developer would.
 */
public final class ShopTestSupport {

    private ShopTestSupport() {
    }

    public static ShopServer startServerAndPointApp(Context context) {
        ShopServer server = ShopServer.start(0);
        ServerAddressDAO dao = new ServerAddressDAO(context);
        for (ServerAddress address : dao.getAll()) {
            if (address.getEnabled()) {
                address.setEnabled(false);
                dao.update(address);
            }
        }
        ServerAddress local = new ServerAddress();
        local.setName("loopback " + server.port());
        local.setAddress("127.0.0.1");
        local.setPort(server.port());
        local.setDescription("127.0.0.1");
        local.setWeight(server.port());
        local.setEnabled(true);
        dao.insert(local);
        DeveloperSettingsActivity.setDeveloperMode(context, true);
        DeviceConstant.useCustomServer = true;
        VolleyHelp.reloadServerAddress(context);
        return server;
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }
}
