/*
 * Presenter contract for a personal-center screen, adding VIP state changes and logout to the base
 * lifecycle.
 */
package com.tordelix.app.presenters;

public interface PersonalCenterPresenter extends BasePresenter {
	void setVip(boolean isVip);
	void updateVip(boolean isVip);
	void logout();
}
