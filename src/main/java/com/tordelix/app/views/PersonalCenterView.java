/*
 * Display operations for a personal center screen: nickname and avatar, login state, per-filter
 * counts, loading state and order badge.
 */
package com.tordelix.app.views;

import com.tordelix.app.net.model.OrdersBadge;

public interface PersonalCenterView {
	void showNickname(String nickname);
	void showAvatar(String avatar);
	void setLoggedIn(boolean logged);
	void showCount(int count, String filter);
	void setLoading(boolean loading);
	void showOrdersBadge(OrdersBadge badge);
}
