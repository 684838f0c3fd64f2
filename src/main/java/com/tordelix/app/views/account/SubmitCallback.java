/*
 * Handles the reply to an interest submission. Each outcome dismisses progress; errors show either
 * the unknown-error text or the server's message, and success tells the view through
 * onSubmitSuccess. All view calls are skipped once the view is detached.
 */
package com.tordelix.app.views.account;

import com.tordelix.app.R;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;

class SubmitCallback implements RequestCallback<EmptyResult> {
    final ShoppingInterestPresenter presenter;

    SubmitCallback(ShoppingInterestPresenter presenter) {
        this.presenter = presenter;
    }

    @Override // com.tordelix.app.net.core.RequestCallback
    public void onUnknownError() {
        if (this.presenter.isViewAttached()) {
            this.presenter.getView().dismissProgress();
            this.presenter.getView().showMessage(this.presenter.getView().getContext().getString(R.string.message_unknownError));
        }
    }

    @Override // com.tordelix.app.net.core.RequestCallback
    public void onError(int code, String message) {
        if (this.presenter.isViewAttached()) {
            this.presenter.getView().dismissProgress();
            this.presenter.getView().showMessage(message);
        }
    }

    @Override // com.tordelix.app.net.core.RequestCallback
    public void onSuccess(EmptyResult result) {
        if (this.presenter.isViewAttached()) {
            this.presenter.getView().dismissProgress();
            // The fragment forwards this to its host as onInterestCancelled.
            this.presenter.getView().onSubmitSuccess();
        }
    }
}
