package com.tordelix.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last province, city and county found for this device, kept in the "location" preferences.
 * Each is null until a lookup has stored it.
 */
public class LocationHelp {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("location", Context.MODE_PRIVATE);
    }

    public static String getProvince(Context context) {
        return getPreferences(context).getString("province", null);
    }

    public static void setProvince(Context context, String province) {
        getPreferences(context).edit().putString("province", province).apply();
    }

    public static String getCity(Context context) {
        return getPreferences(context).getString("city", null);
    }

    public static void setCity(Context context, String city) {
        getPreferences(context).edit().putString("city", city).apply();
    }

    public static String getCounty(Context context) {
        return getPreferences(context).getString("county", null);
    }

    public static void setCounty(Context context, String county) {
        getPreferences(context).edit().putString("county", county).apply();
    }
}
