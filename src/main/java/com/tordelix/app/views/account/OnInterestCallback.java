/*
 * Hooks for reporting an interest step as skipped or cancelled, or its progress dismissed.
 */
package com.tordelix.app.views.account;

public interface OnInterestCallback {
	void onInterestSkipped();

	void onInterestCancelled();

	void dismissInterestProgress();
}
