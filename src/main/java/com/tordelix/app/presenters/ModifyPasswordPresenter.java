package com.tordelix.app.presenters;

public interface ModifyPasswordPresenter extends BasePresenter {
	/**
	 * Checks the entered passwords and, when they pass, sends the change.
	 */
	void submit();
}
