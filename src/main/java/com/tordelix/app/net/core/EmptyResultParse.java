package com.tordelix.app.net.core;

import com.tordelix.app.net.model.EmptyResult;

import org.json.JSONObject;

/**
 * For requests whose success carries no payload.
 */
public class EmptyResultParse implements ResultParse<EmptyResult> {

    @Override
    public EmptyResult parse(JSONObject json) {
        return new EmptyResult();
    }
}
