/*
 * Declares login-screen calls: requesting a phone verification code, and linking a Weixin union id
 * to a phone confirmed by code.
 */
package com.tordelix.app.models;

import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;

public interface LoginInteractor extends BaseInteractor {
    void getVerifyCode(String phone, RequestCallback<EmptyResult> callback);

    void bindWeixinWithPhone(String unionId, String phone, String verifyCode, RequestCallback<EmptyResult> callback);
}
