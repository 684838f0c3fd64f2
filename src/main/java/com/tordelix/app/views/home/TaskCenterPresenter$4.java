package com.tordelix.app.views.home;

import com.tordelix.app.net.core.RequestCallback;

/**
 * Callback for the share reward; the result is the coin count. Positive shows the reward and the
 * coin window. Zero, negative and all errors show the same toast with no coin window.
 */
class TaskCenterPresenter$4 implements RequestCallback<Integer> {
    final TaskCenterPresenter presenter;

    TaskCenterPresenter$4(TaskCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Integer result) {
        if (this.presenter.isViewAttached()) {
            if (result.intValue() > 0) {
                this.presenter.getView().showCustomToast(this.presenter.getView().getContext().getString(2131100243, new Object[]{result}));
                this.presenter.getView().showDropCoinWindow();
                return;
            }
            this.presenter.getView().showCustomToast(this.presenter.getView().getContext().getString(2131100242));
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        if (this.presenter.isViewAttached()) {
            this.presenter.getView().showCustomToast(this.presenter.getView().getContext().getString(2131100242));
        }
    }

    @Override
    public void onUnknownError() {
        if (this.presenter.isViewAttached()) {
            this.presenter.getView().showCustomToast(this.presenter.getView().getContext().getString(2131100242));
        }
    }
}
