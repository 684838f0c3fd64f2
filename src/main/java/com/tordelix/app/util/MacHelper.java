/*
 * Reads the Wi-Fi MAC address through the WifiManager of the application context. A missing
 * manager, missing connection info or a SecurityException each give null instead of an exception.
 */
package com.tordelix.app.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class MacHelper {

    /**
     * The Wi-Fi MAC address, or null when it cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static String getMacAddress(Context context) {
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (manager == null) {
                return null;
            }
            WifiInfo info = manager.getConnectionInfo();
            return info == null ? null : info.getMacAddress();
        } catch (SecurityException e) {
            return null;
        }
    }
}
