package com.tordelix.app.views.account;

import com.tordelix.app.event.AccountChangedEvent;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.LoginWeixinResult;

import de.greenrobot.event.EventBus;

/**
 * WeChat login callback, with the same error handling as the other logins.
 */
class LoginPresenter$4 implements RequestCallback<LoginWeixinResult> {
    final LoginPresenter presenter;

    LoginPresenter$4(LoginPresenter presenter) {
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
            // A bound account logs in directly, posting the WeChat nickname in the event. An
            // unbound one gets the binding screen with the WeChat info instead, and no event is
            // posted.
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
