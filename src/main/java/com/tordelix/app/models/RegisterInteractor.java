/*
 * Declares registration steps: getting a phone code, checking the phone with it, setting a
 * password, and an immediate login by unique id.
 */
package com.tordelix.app.models;

import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;

public interface RegisterInteractor extends BaseInteractor {
    void getVerifyCode(String phone, RequestCallback<EmptyResult> callback);

    void setPassword(String phone, String password, RequestCallback<EmptyResult> callback);

    void immediateLogin(String uniqueId, RequestCallback<EmptyResult> callback);

    void verifyPhone(String phone, String verifyCode, RequestCallback<Boolean> callback);
}
