package com.tordelix.app.views.account;

/**
 * Host of BindPhoneInputFragment: receives the phone number the user entered.
 */
public interface BindPhoneInputFragment$InputPhoneListener {
    void onPhoneEntered(String phone);
}
