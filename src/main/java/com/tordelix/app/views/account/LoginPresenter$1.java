package com.tordelix.app.views.account;

import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;

/**
 * Callback for the verification-code request. Every branch checks attachment because the response
 * may arrive after the view is gone. A true result means the code request succeeded.
 */
class LoginPresenter$1 implements RequestCallback<EmptyResult> {
    final LoginPresenter presenter;

    LoginPresenter$1(LoginPresenter presenter) {
        this.presenter = presenter;
    }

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
