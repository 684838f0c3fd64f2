package com.tordelix.app.presenters;

/**
 * A phone check in two steps: request a verification code for the entered phone, then submit the
 * phone with the code.
 */
public interface VerifyPhonePresenter extends BasePresenter {
	void sendCode();

	void verify();
}
