package com.tordelix.app.views;

/**
 * The password form as ModifyPasswordPresenterImpl drives it: it reads the three fields, reports
 * the first failed check, shows progress while the change is sent and reports the outcome.
 */
public interface ModifyPasswordView {

	void initView();

	void showAccount(String account);

	void setOldPasswordVisible(boolean visible);

	String getOldPassword();

	String getNewPassword();

	String getConfirmPassword();

	void showOldPasswordEmpty();

	void showNewPasswordEmpty();

	void showPasswordInvalid();

	void showConfirmEmpty();

	void showPasswordMismatch();

	void showMessage(String message);

	void showProgress(String message, boolean cancelable);

	void hideProgress();

	void enableSubmit();

	void onPasswordChanged();
}
