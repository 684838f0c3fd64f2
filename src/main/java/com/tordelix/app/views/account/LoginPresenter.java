/*
 * Drives four flows against the attached view: requesting a phone code, logging in with a
 * verification code, with a Weixin code, or with account and password. Each entry shows a
 * non-cancelable loading message first. The first three then queue a request with the default
 * retry policy, and the password flow goes through NetworkTask.login instead. Every callback
 * checks isViewAttached before touching the view, so results arriving after detach are dropped.
 * Successful logins post AccountChangedEvent on the default EventBus, show a message through
 * showError and finish the view.
 */
package com.tordelix.app.views.account;

import com.android.volley.Request;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.event.AccountChangedEvent;
import com.tordelix.app.mvp.MvpBasePresenter;
import com.tordelix.app.net.NetworkTask;
import com.tordelix.app.net.api.AccountApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.LoginWeixinResult;

import de.greenrobot.event.EventBus;

public class LoginPresenter extends MvpBasePresenter<LoginPresenter$LoginView> {
    /**
     * Requests a code for the phone through genPhoneCode. The callback reports only true or false
     * through showLoginResult and posts no account event.
     */
    public void loginByToken(String phone) {
        getView().showLoading(getView().getContext().getString(2131100409), false);
        Request request = AccountApi.genPhoneCode(phone, new PhoneCodeCallback(this));

        request.setRetryPolicy(VolleyHelp.defaultRetryPolicy);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * The account is passed to the callback so the AccountChangedEvent posted on success carries
     * it as entered.
     */
    public void loginByPassword(String account, String code) {
        getView().showLoading(getView().getContext().getString(2131099957), false);
        Request request = AccountApi.loginWithVerifyCode(account, code, new VerifyCodeLoginCallback(this, account));
        request.setRetryPolicy(VolleyHelp.defaultRetryPolicy);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * loginWithWeixin exchanges the code. The returned result decides between finishing the view
     * and showing the binding prompt.
     */
    public void loginByWeixinCode(String weixinCode) {
        getView().showLoading(getView().getContext().getString(2131099957), false);
        Request request = AccountApi.loginWithWeixin(weixinCode, new WeixinLoginCallback(this));
        request.setRetryPolicy(VolleyHelp.defaultRetryPolicy);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * No retry policy is set here, unlike the three queued flows; retrying is left to NetworkTask.
     */
    public void loginWithCredentials(String account, String password) {
        getView().showLoading(getView().getContext().getString(2131100409), false);
        NetworkTask.login(account, password, new PasswordLoginCallback(this, account));
    }

    private static class PhoneCodeCallback implements RequestCallback<EmptyResult> {
        final LoginPresenter presenter;

        PhoneCodeCallback(LoginPresenter presenter) {
            this.presenter = presenter;
        }

        /**
         * A failure reports false plus the server message. An unknown error reports only false,
         * with no text.
         */
        @Override
        public void onError(int code, String message) {
            if (this.presenter.isViewAttached()) {
                this.presenter.getView().dismissLoading();
                this.presenter.getView().showLoginResult(false);
                this.presenter.getView().showError(message);
            }
        }

        @Override
        public void onSuccess(EmptyResult result) {
            if (this.presenter.isViewAttached()) {
                this.presenter.getView().dismissLoading();
                this.presenter.getView().showLoginResult(true);
            }
        }

        @Override
        public void onUnknownError() {
            if (this.presenter.isViewAttached()) {
                this.presenter.getView().dismissLoading();
                this.presenter.getView().showLoginResult(false);
            }
        }
    }

    private static class VerifyCodeLoginCallback implements RequestCallback<EmptyResult> {
        final LoginPresenter presenter;
        final String account;

        VerifyCodeLoginCallback(LoginPresenter presenter, String account) {
            this.presenter = presenter;
            this.account = account;
        }

        /**
         * Login failures show a titled dialog with the server message rather than an inline error.
         */
        @Override
        public void onError(int code, String message) {
            if (this.presenter.isViewAttached()) {
                this.presenter.getView().showDialog(this.presenter.getView().getContext().getString(2131099956), message);
                this.presenter.getView().dismissLoading();
            }
        }

        @Override
        public void onSuccess(EmptyResult result) {
            if (this.presenter.isViewAttached()) {
                this.presenter.getView().dismissLoading();
                // The event is posted before the view finishes and carries the account string as
                // typed.
                EventBus.getDefault().post(new AccountChangedEvent(this.account));
                this.presenter.getView().showError(this.presenter.getView().getContext().getString(2131100387));
                this.presenter.getView().finishView();
            }
        }

        @Override
        public void onUnknownError() {
            if (this.presenter.isViewAttached()) {
                this.presenter.getView().showDialog(this.presenter.getView().getContext().getString(2131099956), this.presenter.getView().getContext().getString(2131100393));
                this.presenter.getView().dismissLoading();
            }
        }
    }

    /**
     * Has the same outcomes as VerifyCodeLoginCallback, mapped onto NetworkTask's hooks.
     * onException uses the generic unknown-error text in place of a server message.
     */
    private static class PasswordLoginCallback implements NetworkTask.BaseRequestCallback {
        final LoginPresenter presenter;
        final String account;

        PasswordLoginCallback(LoginPresenter presenter, String account) {
            this.presenter = presenter;
            this.account = account;
        }

        @Override
        public void onException() {
            if (this.presenter.isViewAttached()) {
                this.presenter.getView().showDialog(this.presenter.getView().getContext().getString(2131099956), this.presenter.getView().getContext().getString(2131100393));
                this.presenter.getView().dismissLoading();
            }
        }

        @Override
        public void onFailure(int code, String message) {
            if (this.presenter.isViewAttached()) {
                this.presenter.getView().showDialog(this.presenter.getView().getContext().getString(2131099956), message);
                this.presenter.getView().dismissLoading();
            }
        }

        @Override
        public void onSuccess() {
            if (this.presenter.isViewAttached()) {
                this.presenter.getView().dismissLoading();
                EventBus.getDefault().post(new AccountChangedEvent(this.account));
                this.presenter.getView().showError(this.presenter.getView().getContext().getString(2131100387));
                this.presenter.getView().finishView();
            }
        }
    }

    private static class WeixinLoginCallback implements RequestCallback<LoginWeixinResult> {
        final LoginPresenter presenter;

        WeixinLoginCallback(LoginPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onError(int code, String message) {
            if (this.presenter.isViewAttached()) {
                this.presenter.getView().showDialog(this.presenter.getView().getContext().getString(2131099956), message);
                this.presenter.getView().dismissLoading();
            }
        }

        @Override
        public void onSuccess(LoginWeixinResult result) {
            if (this.presenter.isViewAttached()) {
                this.presenter.getView().dismissLoading();
                // A bound Weixin account counts as logged in, and its event carries the Weixin
                // nickname rather than an account. An unbound one keeps the view open and passes
                // the Weixin info to showWeixinBinding, with loading already dismissed.
                if (result.isBinded()) {
                    String nickName = result.getWeixinInfo().getNickname();
                    EventBus.getDefault().post(new AccountChangedEvent(nickName));
                    this.presenter.getView().showError(this.presenter.getView().getContext().getString(2131100387));
                    this.presenter.getView().finishView();
                } else {
                    this.presenter.getView().showWeixinBinding(result.getWeixinInfo());
                }
            }
        }

        @Override
        public void onUnknownError() {
            if (this.presenter.isViewAttached()) {
                this.presenter.getView().showDialog(this.presenter.getView().getContext().getString(2131099956), this.presenter.getView().getContext().getString(2131100393));
                this.presenter.getView().dismissLoading();
            }
        }
    }
}
