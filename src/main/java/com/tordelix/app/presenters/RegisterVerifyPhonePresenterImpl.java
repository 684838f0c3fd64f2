/*
 * Handles the phone step of registration through three actions: sendCode, verify and
 * sendSecurityCode. Each action reads input from the view, checks it, checks the network and
 * starts one RegisterInteractor request. sendCode asks for a verification code and starts a
 * countdown when the request succeeds. verify submits the phone and code and reports verified, not
 * verified or phone already exists. sendSecurityCode calls immediateLogin with the phone alone. A
 * shared requesting flag lets only one request be outstanding; each callback clears it, and onStop
 * cancels requests and clears it.
 */
package com.tordelix.app.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.tordelix.app.models.RegisterInteractor;
import com.tordelix.app.models.RegisterInteractorImpl;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.util.LoginUtils;
import com.tordelix.app.util.Utils;
import com.tordelix.app.views.RegisterVerifyPhoneView;

public class RegisterVerifyPhonePresenterImpl implements RegisterVerifyPhonePresenter {
	Context context;
	RegisterVerifyPhoneView view;
	/**
	 * Shared by all three request kinds, so a pending code request also blocks verify, and the
	 * reverse.
	 */
	boolean requesting = false;
	private RegisterInteractor interactor;
	
	public RegisterVerifyPhonePresenterImpl(Context context, RegisterVerifyPhoneView view) {
		this.context = context;
		this.view = view;
		interactor = new RegisterInteractorImpl();
	}
	
	@Override
	public void onCreate() {
	}

	@Override
	public void onStart() {
		interactor.onDestroy();
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onStop() {
		interactor.cancelRequests();
		requesting = false;
	}

	@Override
	public void onDestroy() {
		
	}

	@Override
	public void sendSecurityCode() {
		String phone = view.getPhone();
		if (TextUtils.isEmpty(phone)) {
			view.showPhoneEmpty();
			return;
		}
		
		if (Utils.isNetworkAvailable(context)) {
			// While another request is running the call is dropped with no feedback.
			if (!requesting) {
				requestSecurityCode(phone);	
			}
		} else {
			view.showMessage(context.getString(2131100393));
		}
	}
	
	@Override
	public void sendCode() {
		String phone = view.getPhone();
		if (TextUtils.isEmpty(phone)) {
			view.showPhoneEmpty();
			return;
		}
		if (!LoginUtils.isPhoneValid(phone)) {
			view.showPhoneInvalid();
			return;
		}
		
		if (Utils.isNetworkAvailable(context)) {
			if (!requesting) {
				requestVerifyCode(phone);	
			}
		} else {
			view.showMessage(context.getString(2131100393));
		}
	}

	@Override
	public void verify() {
		String phone = view.getPhone();
		if (TextUtils.isEmpty(phone)) {
			view.showPhoneEmpty();
			return;
		}
		if (!LoginUtils.isPhoneValid(phone)) {
			view.showPhoneInvalid();
			return;
		}
		
		String code = view.getSecurityCode();
		if (TextUtils.isEmpty(code)) {
			view.showCodeEmpty();
			return;
		}
		
		if (Utils.isNetworkAvailable(context)) {
			if (!requesting) {
				submitVerifyCode(phone, code);
			}
		} else {
			view.showMessage(context.getString(2131100393));
		}
	}
	
	private void requestVerifyCode(final String phone) {
		requesting = true;
		view.showProgress("", true);
		interactor.getVerifyCode(phone, new RequestCallback<EmptyResult>() {
			
			@Override
			public void onError(int errorCode, String message) {
				// Failure stops the countdown and re-enables the send button so another code can
				// be requested.
				view.stopCountdown();
				view.enableSendButton();
				view.hideProgress();
				view.showMessage(message);
				requesting = false;
			}
			
			@Override
			public void onSuccess(EmptyResult result) {
				view.hideProgress();
				// The countdown starts only after the server accepts the request.
				view.startCountdown();
				view.onCodeRequested();
				requesting = false;
			}
			
			@Override
			public void onUnknownError() {
				view.stopCountdown();
				view.enableSendButton();
				view.hideProgress();
				view.showMessage(context.getString(2131100393));
				requesting = false;
			}
		});
	}
	
	private void submitVerifyCode(String phone, String code) {
		requesting = true;
		view.showProgress("", false);
		interactor.verifyPhone(phone, code, new RequestCallback<Boolean>() {
			
			@Override
			public void onError(int errorCode, String message) {
				view.hideProgress();
				// Code 10013 goes to showPhoneExists and leaves the verify button as it is; any
				// other code shows a dialog with the server message and resets the button.
				switch (errorCode) {
				case 10013:
					view.showPhoneExists();
					break;
				default:
					view.showDialog(context.getString(2131100137), message);
					view.resetVerifyButton();
				}
				requesting = false;
			}
			
			@Override
			public void onSuccess(Boolean result) {
				view.hideProgress();
				// A false result arrives through onSuccess and is reported apart from request
				// errors.
				if (result) {
					view.onPhoneVerified();	
				} else {
					view.onPhoneVerifyFailed();
				}
				requesting = false;
			}
			
			@Override
			public void onUnknownError() {
				view.hideProgress();
				view.showMessage(context.getString(2131100393));
				view.resetVerifyButton();
				requesting = false;
			}
		});
	}
	
	private void requestSecurityCode(String phone) {
		requesting = true;
		view.showProgress("", false);
		interactor.immediateLogin(phone, new RequestCallback<EmptyResult>() {
			
			@Override
			public void onError(int errorCode, String message) {
				view.hideProgress();
				// Both branches call showCodeError with the server message, so 40002 is handled
				// the same as any other code.
				switch (errorCode) {
				case 40002:
					view.showCodeError(message);
					break;
				default:
					view.showCodeError(message);
				}
				requesting = false;
			}
			
			@Override
			public void onSuccess(EmptyResult result) {
				view.hideProgress();
				
				view.onCodeSent();
				requesting = false;
			}
			
			@Override
			public void onUnknownError() {
				view.hideProgress();
				view.showMessage(context.getString(2131100393));
				view.resetVerifyButton();
				requesting = false;
			}
			
		});
	}
}
