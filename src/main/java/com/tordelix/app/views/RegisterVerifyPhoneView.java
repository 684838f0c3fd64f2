package com.tordelix.app.views;

/**
 * The registration screen as RegisterVerifyPhonePresenterImpl drives it: phone and code input, the
 * code countdown, progress, and the outcome of each step.
 */
public interface RegisterVerifyPhoneView {

	String getPhone();

	String getSecurityCode();

	void showPhoneEmpty();

	void showPhoneInvalid();

	void showCodeEmpty();

	void showMessage(String message);

	void showDialog(String title, String message);

	void showProgress(String message, boolean cancelable);

	void hideProgress();

	void startCountdown();

	void stopCountdown();

	void enableSendButton();

	/**
	 * The verification code has been sent to the phone.
	 */
	void onCodeRequested();

	void showPhoneExists();

	void resetVerifyButton();

	void onPhoneVerified();

	void onPhoneVerifyFailed();

	void showCodeError(String message);

	/**
	 * The verified phone has been registered and logged in.
	 */
	void onCodeSent();
}
