/*
 * Queues login requests built by AccountApi on the shared application queue, with tags prefixed by
 * this instance's identity hash so separate instances don't cancel each other. Each method cancels
 * its own tag before queuing, letting a repeated tap replace the pending request. cancelRequests
 * clears its list of tag names for this instance only.
 */
package com.tordelix.app.models;

import com.android.volley.Request;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.net.api.AccountApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;

public class LoginInteractorImpl implements LoginInteractor {
    /**
     * Identity-hash string; a hash of 12345 gives the tag "12345login.get_verify_code".
     */
    private String requestTag = String.valueOf(hashCode());

    @Override
    public void onDestroy() {

    }

    @Override
    public void getVerifyCode(String phone, RequestCallback<EmptyResult> callback) {
        TordeLixApplication.getInstance().cancelAll(requestTag + "login.get_verify_code");
        // Uses the same AccountApi.genPhoneCode as the register and password-recovery flows; only
        // the tag differs.
        Request req = AccountApi.genPhoneCode(phone, callback);
        req.setRetryPolicy(TordeLixApplication.getRetryPolicy());
        TordeLixApplication.getInstance().addToRequestQueue(req, requestTag + "login.get_verify_code");

    }

    @Override
    public void bindWeixinWithPhone(String unionId, String phone, String verifyCode, RequestCallback<EmptyResult> callback) {
        TordeLixApplication.getInstance().cancelAll(requestTag + "login.bind_weixin_with_phone");
        // Union id, phone and code go together in one AccountApi.bindAccountWithPhone request.
        Request req = AccountApi.bindAccountWithPhone(unionId, phone, verifyCode, callback);
        req.setRetryPolicy(TordeLixApplication.getRetryPolicy());
        TordeLixApplication.getInstance().addToRequestQueue(req, requestTag + "login.bind_weixin_with_phone");
    }

    @Override
    public void cancelRequests() {
        TordeLixApplication.getInstance().cancelAll(requestTag + "login.get_verify_code");
        TordeLixApplication.getInstance().cancelAll(requestTag + "login.login_with_phone");
        TordeLixApplication.getInstance().cancelAll(requestTag + "login.login_with_weixin");
        TordeLixApplication.getInstance().cancelAll(requestTag + "login.bind_weixin_with_phone");
    }
}
