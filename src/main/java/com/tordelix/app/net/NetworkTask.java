/*
 * Logs a user in on an AsyncTask background thread and reports the result to a callback on the
 * main thread. The background step fetches a one-time key, hashes the password with it and sends a
 * login request, both through signed URLs. The outcome goes back as an array: null after any
 * exception, {true} on success, or {false, status, message} on a server refusal. onPostExecute
 * maps these three cases to the three callback methods.
 */
package com.tordelix.app.net;

import android.os.AsyncTask;

import com.tordelix.app.net.Http.HttpBuilder;
import com.tordelix.app.net.core.ApiConfig;
import com.tordelix.app.net.core.UrlBuilder;

import org.json.JSONObject;

public class NetworkTask implements ApiConfig {

    /**
     * Exactly one of these methods is called for each login attempt.
     */
    public interface BaseRequestCallback {
        public void onSuccess();

        public void onFailure(int code, String message);

        public void onException();
    }

    public static void login(final String user, final String pass, final BaseRequestCallback callback) {
        new AsyncTask<Void, Void, Object[]>() {
            @Override
            protected void onPostExecute(Object[] result) {
                dispatchResult(result);
            }

            protected void dispatchResult(Object[] result) {
                if (null != result) {
                    // result[0] is a Boolean, and result[1] and result[2] exist only when it is
                    // false.
                    if ((Boolean) result[0]) {
                        callback.onSuccess();
                    } else {
                        int code = (Integer) result[1];
                        String msg = (String) result[2];
                        callback.onFailure(code, msg);
                    }
                } else {
                    callback.onException();
                }
            }

            @Override
            protected Object[] doInBackground(Void... params) {
                Object[] ret = doLogin(params);
                return ret;
            }

            // fetches a one-time key, then sends md5(key + md5(password))
            protected Object[] doLogin(Void... params) {
                String uri = null;
                HttpBuilder rb = null;
                Object[] ret = null;
                try {
                    uri = new UrlBuilder("http://m.shop.example/get_random_key/").build();
                    rb = new HttpBuilder(UrlEncrypt.signUrl(uri));
                    String resp;
                    // After its retries fail, getForBody throws an undeclared IOException, which
                    // the catch below turns into a null result.
                    resp = rb.getForBody();
                    JSONObject json = new JSONObject(resp);
                    String key = json.getString("key");
                    // For example, with key K the password sent is the MD5 hex of K followed by
                    // the MD5 hex of pass.
                    String encPass = MD5.hexDigest(key + MD5.hexDigest(pass));

                    uri = new UrlBuilder("http://m.shop.example/login/").build();
                    rb = new HttpBuilder(UrlEncrypt.signUrl(uri));
                    // The form pairs travel in the body of this GET request, not in the signed
                    // URL.
                    rb.setParams("porm", user, "password", encPass);
                    resp = rb.getForBody();
                    json = new JSONObject(resp);
                    int status = json.getInt("status");
                    // A status of 0 means success, and any other status is passed on with the
                    // server's msg.
                    if (status == 0) {
                        ret = new Object[]{true};
                    } else {
                        // optString returns an empty string when msg is missing, so the failure
                        // message is never null.
                        String message = json.optString("msg");
                        ret = new Object[]{false, status, message};
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return ret;
            }
        }.execute();
    }



}
