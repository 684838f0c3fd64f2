/*
 * Queues registration requests built by AccountApi on the shared application queue, each tagged
 * with this instance's identity-hash prefix plus a step name. Each method cancels its tag before
 * queuing so a repeat replaces the pending request, and cancelRequests clears all four step tags
 * for this instance. Every request here gets the app retry policy.
 */
package com.tordelix.app.models;

import com.android.volley.Request;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.net.api.AccountApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;

public class RegisterInteractorImpl implements RegisterInteractor {

    /**
     * Identity-hash string; with hash 12345 the password step uses the tag
     * "12345register.set_password".
     */
    private String requestTag = String.valueOf(hashCode());

    @Override
    public void onDestroy() {

    }

    @Override
    public void getVerifyCode(String phone, RequestCallback<EmptyResult> callback) {
        TordeLixApplication.getInstance().cancelAll(requestTag + "register.get_verifycode");
        Request req = AccountApi.genPhoneCode(phone, callback);
        req.setRetryPolicy(TordeLixApplication.getRetryPolicy());
        TordeLixApplication.getInstance().addToRequestQueue(req, requestTag + "register.get_verifycode");

    }

    @Override
    public void verifyPhone(String phone, String verifyCode, RequestCallback<Boolean> callback) {
        TordeLixApplication.getInstance().cancelAll(requestTag + "register.verify_phone");
        // The Boolean comes from AccountApi.isPhoneExists, called with phone and code, so the
        // callback learns whether the phone exists rather than getting a plain success.
        Request req = AccountApi.isPhoneExists(phone, verifyCode, callback);
        req.setRetryPolicy(TordeLixApplication.getRetryPolicy());
        TordeLixApplication.getInstance().addToRequestQueue(req, requestTag + "register.verify_phone");
    }

    @Override
    public void setPassword(String phone, String password, RequestCallback<EmptyResult> callback) {
        TordeLixApplication.getInstance().cancelAll(requestTag + "register.set_password");
        // Setting the password is sent as AccountApi.registerAndLogin with the phone and password.
        Request req = AccountApi.registerAndLogin(phone, password, callback);
        req.setRetryPolicy(TordeLixApplication.getRetryPolicy());
        TordeLixApplication.getInstance().addToRequestQueue(req, requestTag + "register.set_password");
    }

    @Override
    public void cancelRequests() {
        TordeLixApplication.getInstance().cancelAll(requestTag + "register.get_verifycode");
        TordeLixApplication.getInstance().cancelAll(requestTag + "register.verify_phone");
        TordeLixApplication.getInstance().cancelAll(requestTag + "register.immediate_login");
        TordeLixApplication.getInstance().cancelAll(requestTag + "register.set_password");
    }

    @Override
    public void immediateLogin(String uniqueId, RequestCallback<EmptyResult> callback) {
        TordeLixApplication.getInstance().cancelAll(requestTag + "register.immediate_login");
        // Sends only the unique id, with no phone or password, through AccountApi.immediateLogin.
        Request req = AccountApi.immediateLogin(uniqueId, callback);
        req.setRetryPolicy(TordeLixApplication.getRetryPolicy());
        TordeLixApplication.getInstance().addToRequestQueue(req, requestTag + "register.immediate_login");
    }

}
