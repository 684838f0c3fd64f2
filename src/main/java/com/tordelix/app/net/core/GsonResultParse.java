/*
 * Maps a server JSON response to a Java type with Gson. parse takes either the whole object or,
 * when a key is given, the value under that key. It then converts that org.json value into Gson's
 * tree and binds it to cls.
 */
package com.tordelix.app.net.core;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the whole response object, or one field of it, into cls. Server keys are snake_case.
 */
public class GsonResultParse<T> implements ResultParse<T> {

    /**
     * Snake_case server keys map to camelCase fields, so order_no fills orderNo.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    private final Class<T> cls;
    private final String key;

    public GsonResultParse(Class<T> cls) {
        this(cls, null);
    }

    public GsonResultParse(Class<T> cls, String key) {
        this.cls = cls;
        this.key = key;
    }

    @Override
    public T parse(JSONObject json) throws JSONException {
        // json.get throws JSONException when the key is absent.
        Object value = key == null ? json : json.get(key);
        return GSON.fromJson(toJsonElement(value), cls);
    }

    private static JsonElement toJsonElement(Object value) {
        if (value instanceof JSONObject || value instanceof JSONArray) {
            // Objects and arrays are reparsed from their JSON text, while strings, numbers and
            // booleans are wrapped directly.
            return JsonParser.parseString(value.toString());
        } else if (value instanceof String) {
            return new JsonPrimitive((String) value);
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        // JSONObject.NULL
        return JsonNull.INSTANCE;
    }
}
