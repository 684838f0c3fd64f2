/*
 * Declares the password-recovery steps: requesting a phone verification code, verifying the phone
 * with it, setting the new password, or asking for a reset email instead.
 */
package com.tordelix.app.models;

import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;

public interface FindPasswordInteractor extends BaseInteractor {

    void getVerifyCode(String phone, RequestCallback<EmptyResult> callback);

    void verifyPhone(String phone, String verifyCode, RequestCallback<EmptyResult> callback);

    void setPassword(String phone, String password, RequestCallback<EmptyResult> callback);

    void sendVerifyEmail(String email, RequestCallback<EmptyResult> callback);

}
