package com.tordelix.app.util;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.tordelix.app.DeviceConstant;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.dao.ServerAddressDAO;
import com.tordelix.app.dao.model.ServerAddress;

import java.util.regex.Pattern;

public class LoginUtils {

    /**
     * Cookie the web host sets on login (the user id). Anonymous visits get a session cookie too,
     * so only this one tells a signed-in user; logout clears all cookies.
     */
    private static final String LOGIN_COOKIE = "uid";

    /** Mainland mobile number: 11 digits starting with 1. */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1\\d{10}$");

    private static final int PASSWORD_MIN_LENGTH = 6;
    private static final int PASSWORD_MAX_LENGTH = 20;

    /**
     * True while the shared cookie jar holds a non-empty login cookie for the web host (the
     * selected developer server when one is in use).
     */
    public static boolean isLoggedIn() {
        String cookies = CookieManager.getInstance().getCookie(getWebHostUrl());
        if (TextUtils.isEmpty(cookies)) {
            return false;
        }
        for (String cookie : cookies.split(";")) {
            int index = cookie.indexOf('=');
            if (index > 0 && LOGIN_COOKIE.equals(cookie.substring(0, index).trim())) {
                return !TextUtils.isEmpty(cookie.substring(index + 1).trim());
            }
        }
        return false;
    }

    private static String getWebHostUrl() {
        if (DeviceConstant.useCustomServer) {
            ServerAddress address = new ServerAddressDAO(TordeLixApplication.getInstance())
                    .getCurrentAddress();
            return "http://" + address.getDescription() + ":" + address.getWeight() + "/";
        }
        return "http://m.shop.example/";
    }

    public static boolean isPhoneValid(String phone) {
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }

    public static boolean isValidPhone(String phone) {
        return isPhoneValid(phone);
    }

    /**
     * 6 to 20 characters.
     */
    public static boolean isPasswordValid(String password) {
        return password != null && password.length() >= PASSWORD_MIN_LENGTH
                && password.length() <= PASSWORD_MAX_LENGTH;
    }
}
