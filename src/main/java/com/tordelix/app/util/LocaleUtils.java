package com.tordelix.app.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

public class LocaleUtils {

    /**
     * The language the user picked in LanguageDialog ("local.language_code" and
     * "local.country_code"), or null to follow the system.
     */
    public static Locale getLocale(Context context) {
        ConfigHelp config = ConfigHelp.getInstance(context);
        String language = config.getString("local.language_code", "");
        if (TextUtils.isEmpty(language)) {
            return null;
        }
        return new Locale(language, config.getString("local.country_code", ""));
    }
}
