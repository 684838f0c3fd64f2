/*
 * Checks a password-change form held by the view and, once it passes, sends MD5-hashed passwords
 * through the interactor and shows the outcome. Mode 0 also asks for the current password; any
 * other mode sends an empty old password. The requesting flag lets only one change request be
 * outstanding, and onStop and onDestroy cancel requests and clear that flag. On success the cached
 * user info is marked as having a password and posted on the event bus, and a user-info sync is
 * started.
 */
package com.tordelix.app.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.event.UserInfoEvent;
import com.tordelix.app.models.ModifyPasswordInteractor;
import com.tordelix.app.models.ModifyPasswordInteractorImpl;
import com.tordelix.app.net.MD5;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.UserInfo;
import com.tordelix.app.service.SyncService;
import com.tordelix.app.util.LoginUtils;
import com.tordelix.app.util.Utils;
import com.tordelix.app.views.ModifyPasswordView;

import de.greenrobot.event.EventBus;

public class ModifyPasswordPresenterImpl implements ModifyPasswordPresenter {
	Context context;
	ModifyPasswordView view;
	/**
	 * Set before a request is sent and cleared by each callback or by cancellation; while it is
	 * true, submit drops taps silently.
	 */
	boolean requesting = false;
	private ModifyPasswordInteractor interactor;
	// mode 0: an existing password is changed, so the old one is required
	private int mode;
	
	public ModifyPasswordPresenterImpl(Context context, ModifyPasswordView view, int mode) {
		this.context = context;
		this.view = view;
		interactor = new ModifyPasswordInteractorImpl(this.context);
		this.mode = mode;
	}
	
	@Override
	public void onCreate() {
		view.initView();
	}

	@Override
	public void onStart() {
		interactor.onDestroy();
		// The account comes from the interactor's stored config value, not from the cached
		// UserInfo.
		String account = interactor.getConfigValue();
		view.showAccount(account);
	}

	@Override
	public void onResume() {
		if (mode == 0) {
			view.setOldPasswordVisible(true);
		} else {
			view.setOldPasswordVisible(false);
		}
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onStop() {
		interactor.cancelRequests();
		// Cleared after cancelling so that a later submit is not blocked by a request that was
		// cancelled.
		requesting = false;
		view.hideProgress();
	}

	@Override
	public void onDestroy() {
		interactor.cancelRequests();
		requesting = false;
	}

	@Override
	public void submit() {
		String oldPassword = "";
		if (mode == 0) {
			oldPassword = view.getOldPassword();
			if (TextUtils.isEmpty(oldPassword)) {
				view.showOldPasswordEmpty();
				return;
			}
		}
			
		String newPassword = view.getNewPassword();
		if (TextUtils.isEmpty(newPassword)) {
			view.showNewPasswordEmpty();
			return;
		}
		if (!LoginUtils.isPasswordValid(newPassword)) {
			view.showPasswordInvalid();
			return;
		}
		
		String confirm = view.getConfirmPassword();
		if (TextUtils.isEmpty(confirm)) {
			view.showConfirmEmpty();
			return;
		}
		
		if (!newPassword.equals(confirm)) {
			view.showPasswordMismatch();
			return;
		}
		
		// The network check comes before the requesting guard, so the offline message shows even
		// while a request is running.
		if (Utils.isNetworkAvailable(context)) {
			if (!requesting) {
				 if (mode == 0) {
					 requestChange(MD5.md5(oldPassword), MD5.md5(newPassword));
				 } else {
					 // Modes other than 0 never read the old-password field, so an empty old value
					 // is sent.
					 requestChange("", MD5.md5(newPassword));
				 }
			}
		} else {
			// Same message resource as the unknown-error callback.
			view.showMessage(context.getString(2131100393));
		}
	}
	
	private void requestChange(String oldPassword, String newPassword) {
		// Set before the request starts so that repeated submits cannot send a second request.
		requesting = true;
		view.showProgress("", true);
		
		RequestCallback<EmptyResult> callback = new RequestCallback<EmptyResult>() {

			@Override
			public void onError(int errorCode, String message) {
				view.hideProgress();
				view.showMessage(message);
				// Unlike the success path, both failure paths re-enable submit so the user can
				// retry.
				view.enableSubmit();
				requesting = false;
			}

			@Override
			public void onSuccess(EmptyResult result) {
				view.hideProgress();
				view.onPasswordChanged();
				view.showMessage(context.getString(2131099978));
				
				// With no cached UserInfo, a new empty one is made only to carry hasPassword=true
				// to subscribers.
				UserInfo userInfo = TordeLixApplication.getInstance().getUserInfo();
				if (userInfo == null) {
					userInfo = new UserInfo();
				}
				userInfo.setHasPassword(true);
				EventBus.getDefault().post(new UserInfoEvent(userInfo));
				
				// Asks the service to refresh user info after the local copy has been updated
				// optimistically.
				SyncService.startSyncUserInfo(context);
				requesting = false;
			}

			@Override
			public void onUnknownError() {
				view.hideProgress();
				view.enableSubmit();
				view.showMessage(context.getString(2131100393));
				requesting = false;
			}
			
		};
		
		interactor.modifyPassword(oldPassword, newPassword, callback);
	}
}
