package com.tordelix.app.net.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the whole response object of a successful request (status 0) into the result.
 */
public interface ResultParse<T> {
    T parse(JSONObject json) throws JSONException;
}
