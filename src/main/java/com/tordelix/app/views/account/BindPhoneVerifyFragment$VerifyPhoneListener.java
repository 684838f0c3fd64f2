package com.tordelix.app.views.account;

/**
 * Host of BindPhoneVerifyFragment. onVerifyFinished follows every finished verification request;
 * showResultDialog follows only a successful one.
 */
public interface BindPhoneVerifyFragment$VerifyPhoneListener {
    void showResultDialog();

    void onVerifyFinished();
}
