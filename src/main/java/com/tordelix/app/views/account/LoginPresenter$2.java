package com.tordelix.app.views.account;

import com.tordelix.app.event.AccountChangedEvent;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;

import de.greenrobot.event.EventBus;

/**
 * Login-with-code callback. On success the account-changed event is posted before the view
 * finishes. Nothing runs, including the event post, once the view has detached.
 */
class LoginPresenter$2 implements RequestCallback<EmptyResult> {
    final LoginPresenter presenter;
    final String account;

    LoginPresenter$2(LoginPresenter presenter, String account) {
        this.presenter = presenter;
        this.account = account;
    }

    @Override
    public void onError(int code, String message) {
        if (this.presenter.isViewAttached()) {
            // Errors show a dialog with the server message; unknown errors use a fixed message
            // instead.
            this.presenter.getView().showDialog(this.presenter.getView().getContext().getString(2131099956), message);
            this.presenter.getView().dismissLoading();
        }
    }

    @Override
    public void onSuccess(EmptyResult result) {
        if (this.presenter.isViewAttached()) {
            this.presenter.getView().dismissLoading();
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
