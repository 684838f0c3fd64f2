package com.tordelix.app.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A plain HTTP GET over HttpURLConnection, its body read whole into memory. Blocks, so use it off
 * the main thread.
 */
public class HttpDownload {

    private final int timeoutMillis;
    private String contentType;

    /**
     * The timeout applies to connecting and to reading.
     */
    public HttpDownload(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * The response body, or null on a network error or a status other than 200.
     */
    public byte[] get(String url) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            contentType = connection.getContentType();
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The Content-Type of the body get returned, e.g. "text/html; charset=GBK"; null when the
     * response names none.
     */
    public String getContentType() {
        return contentType;
    }
}
