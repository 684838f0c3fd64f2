package com.tordelix.app.presenters;

/**
 * Lifecycle calls the screen forwards to its presenter, one for each of its own lifecycle steps.
 */
public interface BasePresenter {
	void onCreate();

	void onStart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();
}
