/*
 * Signs the URL once at construction through UrlEncrypt.signUrl. On a Volley worker thread it
 * reads the reply as JSON and splits it on its status field. Status 0 is turned into the result by
 * the ResultParse and cached by the reply's HTTP headers. Any other status becomes a StatusError
 * holding the code and msg, and a charset or JSON failure becomes a ParseError. On delivery,
 * deliverResponse calls onSuccess, and deliverError sends a StatusError to onError(code, message)
 * and anything else to onUnknownError; both then call onComplete.
 */
package com.tordelix.app.net.core;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.tordelix.app.net.UrlEncrypt;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * A request whose parameters are all in the (signed) URL. The reply is
 * {"status":0, ...payload} or {"status":code, "msg":text}; the callback may be null.
 */
public class TordelixRequest<T> extends Request<T> {

    private final ResultParse<T> parser;
    private final RequestCallback<T> callback;

    public TordelixRequest(int method, String url, ResultParse<T> parser, RequestCallback<T> callback) {
        // No error listener goes to Volley: deliverError is overridden and reports every failure
        // through the callback instead.
        super(method, UrlEncrypt.signUrl(url), null);
        this.parser = parser;
        this.callback = callback;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            JSONObject json = new JSONObject(body);
            // getInt throws JSONException when status is absent or not a number, so such a reply
            // counts as a parse failure.
            int status = json.getInt("status");
            if (status == 0) {
                return Response.success(parser.parse(json), HttpHeaderParser.parseCacheHeaders(response));
            }
            // optString never returns null, so onError gets a non-null message even when the reply
            // has no msg.
            return Response.error(new StatusError(status, json.optString("msg")));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (callback != null) {
            callback.onSuccess(response);
            callback.onComplete();
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (callback != null) {
            if (error instanceof StatusError) {
                StatusError statusError = (StatusError) error;
                callback.onError(statusError.status, statusError.msg);
            } else {
                callback.onUnknownError();
            }
            callback.onComplete();
        }
    }

    /**
     * The server answered with a status other than 0.
     */
    private static class StatusError extends VolleyError {
        final int status;
        final String msg;

        StatusError(int status, String msg) {
            super(msg);
            this.status = status;
            this.msg = msg;
        }
    }
}
