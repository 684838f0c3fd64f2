package com.tordelix.app.views.home;

import com.tordelix.app.R;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.LoginWeixinResult;

/**
 * Callback for bindWeixin. Success marks task 3 done. Every branch dismisses the progress that
 * bindWeixin showed, and nothing happens once the view is detached.
 */
class TaskCenterPresenter$1 implements RequestCallback<LoginWeixinResult> {
    final TaskCenterPresenter presenter;

    TaskCenterPresenter$1(TaskCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(LoginWeixinResult result) {
        if (this.presenter.isViewAttached()) {
            this.presenter.markTaskDone(3);
            this.presenter.getView().dismissProgress();
            this.presenter.getView().showCustomToast(this.presenter.getView().getContext().getString(2131100487));
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        if (this.presenter.isViewAttached()) {
            this.presenter.getView().dismissProgress();
            // The server's message is shown as given.
            this.presenter.getView().showToast(message);
        }
    }

    @Override
    public void onUnknownError() {
        if (this.presenter.isViewAttached()) {
            this.presenter.getView().dismissProgress();
            this.presenter.getView().showToast(this.presenter.getView().getContext().getString(R.string.msg_server_error));
        }
    }
}
