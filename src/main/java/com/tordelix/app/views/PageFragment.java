/*
 * Lets a holder mark a page active and toggle its refreshing state.
 */
package com.tordelix.app.views;

public interface PageFragment {
	void setActive(boolean active);
	void setRefreshing(boolean refreshing);
}
