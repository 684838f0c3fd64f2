package com.tordelix.app.views.order;

import com.tordelix.app.R;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.ApplyReturnDetail;
import com.tordelix.app.net.model.EmptyResult;

/**
 * Finishes the return request. Every UI step is skipped once the view is detached.
 */
class ApplyReturnDetailPresenter$1 implements RequestCallback<EmptyResult> {

    final ApplyReturnDetailPresenter presenter;

    ApplyReturnDetailPresenter$1(ApplyReturnDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(int code, String error) {
        if (this.presenter.isViewAttached()) {
            this.presenter.getView().dismissProgress();
            // error code 3010 is handled like a completed return
            if (code == 3010) {
                // Shows the completion content from the form data loaded by refresh, not anything
                // from the response.
                this.presenter.getView().showReturnComplete(((ApplyReturnDetail) this.presenter.data).getReturnComplete());
            } else {
                // Shows the server's error text in a tip dialog.
                this.presenter.getView().showAlertDialog(this.presenter.getView().getContext().getString(R.string.word_tip), error);
            }
        }
    }

    @Override
    public void onSuccess(EmptyResult result) {
        if (this.presenter.isViewAttached()) {
            this.presenter.getView().dismissProgress();
            this.presenter.getView().showReturnComplete(((ApplyReturnDetail) this.presenter.data).getReturnComplete());
        }
    }

    @Override
    public void onUnknownError() {
        // No code or message came back, so the generic network error is shown.
        if (this.presenter.isViewAttached()) {
            this.presenter.getView().dismissProgress();
            this.presenter.getView().showMessage(this.presenter.getView().getContext().getString(R.string.error_network));
        }
    }
}
