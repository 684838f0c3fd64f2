package com.tordelix.app.views.account;

import com.android.volley.Request;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.mvp.MvpBasePresenter;
import com.tordelix.app.net.NetworkTask;
import com.tordelix.app.net.api.AccountApi;
import com.tordelix.app.net.core.VolleyHelp;

/**
 * Starts login-related requests and reports the results to the attached view. Each call first
 * shows a non-cancelable loading message.
 */
public class LoginPresenter extends MvpBasePresenter<LoginPresenter$LoginView> {
    /**
     * Only requests a phone verification code. The callback reports the outcome through
     * showLoginResult.
     */
    public void loginByToken(String phone) {
        getView().showLoading(getView().getContext().getString(2131100409), false);
        Request request = AccountApi.genPhoneCode(phone, new LoginPresenter$1(this));

        // Volley requests use the shared retry policy. loginWithCredentials goes through
        // NetworkTask and sets none here.
        request.setRetryPolicy(VolleyHelp.defaultRetryPolicy);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    public void loginByPassword(String account, String code) {
        getView().showLoading(getView().getContext().getString(2131099957), false);
        // The account is captured so success can post it in the account-changed event.
        Request request = AccountApi.loginWithVerifyCode(account, code, new LoginPresenter$2(this, account));
        request.setRetryPolicy(VolleyHelp.defaultRetryPolicy);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    public void loginByWeixinCode(String weixinCode) {
        getView().showLoading(getView().getContext().getString(2131099957), false);
        Request request = AccountApi.loginWithWeixin(weixinCode, new LoginPresenter$4(this));
        request.setRetryPolicy(VolleyHelp.defaultRetryPolicy);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    public void loginWithCredentials(String account, String password) {
        getView().showLoading(getView().getContext().getString(2131100409), false);
        NetworkTask.login(account, password, new LoginPresenter$3(this, account));
    }
}
