package com.tordelix.app.views.account;

import com.tordelix.app.event.AccountChangedEvent;
import com.tordelix.app.net.NetworkTask;

import de.greenrobot.event.EventBus;

/**
 * Password-login callback through NetworkTask. An exception maps to the generic message and a
 * failure to the server message, both in a dialog.
 */
class LoginPresenter$3 implements NetworkTask.BaseRequestCallback {
    final LoginPresenter presenter;
    final String account;

    LoginPresenter$3(LoginPresenter presenter, String account) {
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
        // Success posts the typed account in the event and closes the view. showError is used here
        // to display the success text.
        if (this.presenter.isViewAttached()) {
            this.presenter.getView().dismissLoading();
            EventBus.getDefault().post(new AccountChangedEvent(this.account));
            this.presenter.getView().showError(this.presenter.getView().getContext().getString(2131100387));
            this.presenter.getView().finishView();
        }
    }
}
