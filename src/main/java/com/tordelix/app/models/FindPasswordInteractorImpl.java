/*
 * Queues password-recovery requests built by AccountApi on the shared application queue. Each tag
 * is this instance's requestTag followed by a step name, so two recovery screens open at once
 * don't cancel each other, while a repeated call within one instance cancels its own pending
 * request first. cancelRequests clears the four step tags for this instance only.
 */
package com.tordelix.app.models;

import com.android.volley.Request;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.net.api.AccountApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;

public class FindPasswordInteractorImpl implements FindPasswordInteractor {
    /**
     * String of the default identity hash, prefixed to every tag; an instance hashing to 12345
     * uses the tag "12345find_password.set_password".
     */
    private String requestTag = String.valueOf(hashCode());

    /**
     * Nothing to release here; pending requests are dropped through cancelRequests.
     */
    @Override
    public void onDestroy() {

    }


    @Override
    public void getVerifyCode(String phone, RequestCallback<EmptyResult> callback) {
        TordeLixApplication.getInstance().cancelAll(requestTag + "find_password.get_verifycode");
        Request req = AccountApi.genPhoneCode(phone, callback);
        req.setRetryPolicy(TordeLixApplication.getRetryPolicy());
        TordeLixApplication.getInstance().addToRequestQueue(req, requestTag + "find_password.get_verifycode");
    }


    @Override
    public void setPassword(String phone, String password, RequestCallback<EmptyResult> callback) {
        TordeLixApplication.getInstance().cancelAll(requestTag + "find_password.set_password");
        // The reset goes through AccountApi.resetPassword with only the phone and new password; no
        // verification code is sent with it.
        Request req = AccountApi.resetPassword(phone, password, callback);
        req.setRetryPolicy(TordeLixApplication.getRetryPolicy());
        TordeLixApplication.getInstance().addToRequestQueue(req, requestTag + "find_password.set_password");
    }

    @Override
    public void cancelRequests() {
        TordeLixApplication.getInstance().cancelAll(requestTag + "find_password.get_verifycode");
        TordeLixApplication.getInstance().cancelAll(requestTag + "find_password.verify_phone");
        TordeLixApplication.getInstance().cancelAll(requestTag + "find_password.set_password");
        TordeLixApplication.getInstance().cancelAll(requestTag + "find_password.send_verify_email");
    }

    @Override
    public void sendVerifyEmail(String email, RequestCallback<EmptyResult> callback) {
        TordeLixApplication.getInstance().cancelAll(requestTag + "find_password.send_verify_email");
        Request req = AccountApi.requestResetPasswordByEmail(email, callback);
        req.setRetryPolicy(TordeLixApplication.getRetryPolicy());
        TordeLixApplication.getInstance().addToRequestQueue(req, requestTag + "find_password.send_verify_email");
    }

    @Override
    public void verifyPhone(String phone, String verifyCode, RequestCallback<EmptyResult> callback) {
        TordeLixApplication.getInstance().cancelAll(requestTag + "find_password.verify_phone");
        // Phone verification is sent as AccountApi.requestResetPassword with the code the user
        // entered.
        Request req = AccountApi.requestResetPassword(phone, verifyCode, callback);
        req.setRetryPolicy(TordeLixApplication.getRetryPolicy());
        TordeLixApplication.getInstance().addToRequestQueue(req, requestTag + "find_password.verify_phone");
    }
}
