package com.tordelix.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * App settings kept in the "config" shared preferences: guide and lead flags, client id, account,
 * push state and any value stored by key.
 */
public class ConfigHelp {

    private static final String PREFERENCES_NAME = "config";

    private static final String KEY_CLIENT_ID = "config.client_id";
    private static final String KEY_GUIDE_VERSION = "config.guide_version";
    private static final String KEY_ACCOUNT = "config.account";
    private static final String KEY_ACCOUNT_NAME = "config.account_name";
    private static final String KEY_DEVICE_ID = "config.device_id";
    private static final String KEY_PUSH_ACCOUNT = "push.account";
    private static final String KEY_PUSH_REGISTERED = "push.registered";

    private static ConfigHelp instance;

    private Context context;
    private SharedPreferences preferences;

    private ConfigHelp(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application context (a process has one, so in practice a single instance).
     */
    public static synchronized ConfigHelp getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            instance = new ConfigHelp(appContext);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public Integer getInt(String key, Integer defValue) {
        return preferences.getInt(key, defValue);
    }

    public Integer getInteger(String key, Integer defValue) {
        return getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public float getFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    /**
     * Stores a String, Long, Integer, Float or Boolean under its own type; null removes the key.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * Made once per install (a random UUID) and kept from then on.
     */
    public synchronized String getClientId() {
        String clientId = preferences.getString(KEY_CLIENT_ID, null);
        if (TextUtils.isEmpty(clientId)) {
            clientId = UUID.randomUUID().toString();
            putString(KEY_CLIENT_ID, clientId);
        }
        return clientId;
    }

    /**
     * Version of the first-run guide the user has seen; 0 before any.
     */
    public int getGuideVersion() {
        return preferences.getInt(KEY_GUIDE_VERSION, 0);
    }

    public void setGuideVersion(int version) {
        putInt(KEY_GUIDE_VERSION, version);
    }

    /**
     * The signed-in account ("" after sign-out). When it differs from the stored one, the cached
     * account name of the previous account is dropped.
     */
    public void setAccount(String account) {
        SharedPreferences.Editor editor = preferences.edit();
        if (!TextUtils.equals(account, preferences.getString(KEY_ACCOUNT, ""))) {
            editor.remove(KEY_ACCOUNT_NAME);
        }
        editor.putString(KEY_ACCOUNT, account).apply();
    }

    /**
     * The signed-in account, shown on the modify-password screen.
     */
    public String getConfig() {
        return preferences.getString(KEY_ACCOUNT, "");
    }

    /**
     * Caches the account name fetched from the server.
     */
    public void saveAccountName(String name) {
        putString(KEY_ACCOUNT_NAME, name);
    }

    public void setAvatar(String name) {
        saveAccountName(name);
    }

    /**
     * The cached account name, or "" when none is cached.
     */
    public String getAvatar() {
        return preferences.getString(KEY_ACCOUNT_NAME, "");
    }

    public String getString() {
        return getAvatar();
    }

    public void saveDeviceId(String deviceId) {
        putString(KEY_DEVICE_ID, deviceId);
    }

    /**
     * The device id report_device gave this install (saveDeviceId), or null before any.
     */
    public String getDeviceId() {
        return preferences.getString(KEY_DEVICE_ID, null);
    }

    /**
     * The uid or installation id push is registered with; null before any.
     */
    public String getPushAccount() {
        return preferences.getString(KEY_PUSH_ACCOUNT, null);
    }

    public void setPushAccount(String account) {
        putString(KEY_PUSH_ACCOUNT, account);
    }

    public String getSavedUid() {
        return getPushAccount();
    }

    public void setPushRegistered(boolean registered) {
        putBoolean(KEY_PUSH_REGISTERED, registered);
    }

    public boolean isPushConnected() {
        return preferences.getBoolean(KEY_PUSH_REGISTERED, false);
    }
}
