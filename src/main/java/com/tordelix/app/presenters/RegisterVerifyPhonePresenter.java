/*
 * Adds a security-code send step to the phone-verification presenter contract.
 */
package com.tordelix.app.presenters;

public interface RegisterVerifyPhonePresenter extends VerifyPhonePresenter {
	void sendSecurityCode();
}
