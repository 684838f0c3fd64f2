package com.tordelix.app.net;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the Intent for a UrlMap link from the pattern's captured groups, or returns null when
 * the link does not apply.
 */
public interface UrlMapIntent {
    Intent buildIntent(Context context, String[] params);
}
