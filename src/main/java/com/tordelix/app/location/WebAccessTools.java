package com.tordelix.app.location;

import android.content.Context;

import com.tordelix.app.net.HttpDownload;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Plain HTTP GET of a page as text, for the IP and city lookups.
 */
public class WebAccessTools {

    private static final int TIMEOUT_MILLIS = 10000;

    private Context context;

    public WebAccessTools(Context context) {
        this.context = context;
    }

    /**
     * The body of the page, decoded with the charset the response names (UTF-8 when it names
     * none), or null on a network error or a status other than 200. Blocks, so call it off the
     * main thread.
     */
    public String getWebContent(String url) {
        HttpDownload download = new HttpDownload(TIMEOUT_MILLIS);
        byte[] body = download.get(url);
        if (body == null) {
            return null;
        }
        return new String(body, getCharset(download.getContentType()));
    }

    /**
     * "text/html; charset=GBK" gives GBK; a missing or unknown charset gives UTF-8.
     */
    private static Charset getCharset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String param = part.trim();
                if (param.toLowerCase(Locale.US).startsWith("charset=")) {
                    String name = param.substring("charset=".length()).replace("\"", "").trim();
                    try {
                        return Charset.forName(name);
                    } catch (IllegalArgumentException e) {
                        break;
                    }
                }
            }
        }
        return Charset.forName("UTF-8");
    }
}
