/*
 * Drives a personal-center screen from app-wide cached state: orders badge, login state, avatar,
 * rank and VIP flag. The visible flag, set by resume or setVip and cleared by pause, gates
 * refreshUi and the orders-badge syncs, which start only when the user is VIP and the screen is
 * visible. Between onStart and onStop the presenter is registered on EventBus, and
 * OrdersBadgeEvent and UserInfoEvent then update the view directly. Logout clears WebView cookies,
 * deletes three types of stored messages and posts an AccountChangedEvent carrying null.
 */
package com.tordelix.app.presenters;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.volley.Request;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.event.AccountChangedEvent;
import com.tordelix.app.event.OrdersBadgeEvent;
import com.tordelix.app.event.UserInfoEvent;
import com.tordelix.app.net.api.AccountApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.Message.MessageType;
import com.tordelix.app.net.model.OrdersBadge;
import com.tordelix.app.net.model.UserInfo;
import com.tordelix.app.service.SyncService;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.app.util.LoginUtils;
import com.tordelix.app.views.PersonalCenterView;
import com.tordelix.app.views.message.MessageDAO;

import de.greenrobot.event.EventBus;

public class PersonalCenterPresenterImpl implements PersonalCenterPresenter {
	Context context;
	PersonalCenterView view;
	/**
	 * Makes the uid sync run once for each logged-in stretch; refreshUi sets it back to true
	 * whenever it sees the user logged out.
	 */
	private boolean needSyncAccount = true;
	private UserInfo userInfo;
	private boolean visible = false;
	private boolean vip = false;
	
	public PersonalCenterPresenterImpl(Context context, PersonalCenterView view) {
		this.context = context;
		this.view = view;
	}
	
	@Override
	public void onCreate() {
	}

	@Override
	public void setVip(boolean isVip) {
		// Marks the screen visible before refreshing, so the visible check that follows always
		// passes and the badge sync depends only on vip.
		visible = true;
		vip = isVip;
		refreshUi();
		
		if (vip && visible) {
			SyncService.startSyncOrdersBadge(context);
		}
	}
	
	@Override
	public void onStart() {
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void updateVip(boolean isVip) {
		// Acts only when the flag changes, and unlike setVip it does not refresh the UI.
		if (vip != isVip) {
			vip = isVip;
			if (vip && visible) {
				SyncService.startSyncOrdersBadge(context);
			}
		}
	}

	@Override
	public void onResume() {
		visible = true;
		refreshUi();
		
		if (vip && visible) {
			SyncService.startSyncOrdersBadge(context);
		}
	}

	@Override
	public void onPause() {
		visible = false;
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroy() {
		
	}

	private void refreshUi() {
		// Does nothing while paused; onResume or setVip calls it again when the screen returns.
		if (visible) {
			OrdersBadge ordersBadge = TordeLixApplication.getInstance().getOrdersBadge();
			view.showOrdersBadge(ordersBadge);
			
			boolean isLogin = LoginUtils.isLoggedIn();
			view.setLoading(isLogin);
			if (isLogin) {
				if (needSyncAccount) {
					needSyncAccount = false;
					SyncService.startSyncUid(context);
				}
				String avatar = ConfigHelp.getInstance(context).getAvatar();
				view.showAvatar(avatar);
				// An empty stored avatar triggers a fetch whose result is saved to config, so
				// later refreshes skip the request.
				if (TextUtils.isEmpty(avatar)) {
					fetchAccountInfo();
				}
			} else {
				needSyncAccount = true;
			}
			
			this.userInfo = TordeLixApplication.getInstance().getUserInfo();
			if (userInfo != null) {
				view.showCount(this.userInfo.getRank(), this.userInfo.getRankName());
			}
			view.showNickname(this.userInfo != null ? this.userInfo.getAvatar() : "");
			if (this.userInfo != null && !TextUtils.isEmpty(this.userInfo.getNickName())) {
				// This replaces the avatar shown above whenever the user info has a non-empty
				// nickname.
				view.showAvatar(this.userInfo.getNickName());
			}
			view.setLoggedIn(this.userInfo != null && this.userInfo.isVip());
		}
	}
	
	/**
	 * Errors are ignored, so a failed fetch leaves the avatar empty and the next refresh tries
	 * again.
	 */
	private void fetchAccountInfo() {
		Request request = AccountApi.getAccountName(new RequestCallback<String>() {
			
			@Override
			public void onError(int errorCode, String message) {
			}
			
			@Override
			public void onSuccess(String result) {
				ConfigHelp.getInstance(context).setAvatar(result);
				view.showAvatar(result);
			}
			
			@Override
			public void onUnknownError() {
				
			}
		});
		TordeLixApplication.getInstance().addToRequestQueue(request);
	}

	@Override
	public void logout() {
		CookieManager.getInstance().removeAllCookie();
		CookieManager.getInstance().removeSessionCookie();
		// Sync writes the cookie removals to storage.
		CookieSyncManager.getInstance().sync();
		
		MessageDAO mMessageDao = new MessageDAO(context);
		mMessageDao.deleteByType(MessageType.DELIVERY);
        mMessageDao.deleteByType(MessageType.VIP);
        mMessageDao.deleteByType(MessageType.ACTIVITY);
		
		// A null account tells subscribers that nobody is logged in.
		EventBus.getDefault().post(new AccountChangedEvent(null));
		view.setLoading(false);
	}
	
	/**
	 * EventBus calls onEvent methods only while the presenter is registered, between onStart and
	 * onStop.
	 */
	public void onEvent(OrdersBadgeEvent ordersBadgeEvent) {
		view.showOrdersBadge(ordersBadgeEvent.badge);
	}
	
	/**
	 * Repeats the user-info part of refreshUi but ignores visible, so it also updates a paused
	 * screen.
	 */
	public void onEvent(UserInfoEvent userInfoEvent) {
		this.userInfo = userInfoEvent.userInfo;
		if (this.userInfo != null) {
			view.showCount(this.userInfo.getRank(), this.userInfo.getRankName());
		}
		view.showNickname(this.userInfo != null ? this.userInfo.getAvatar() : "");
		if (this.userInfo != null && !TextUtils.isEmpty(this.userInfo.getNickName())) {
			view.showAvatar(this.userInfo.getNickName());
		}
		view.setLoggedIn(this.userInfo != null && this.userInfo.isVip());
	}
}
