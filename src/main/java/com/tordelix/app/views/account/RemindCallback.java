/*
 * Handles the reply to a change of the sign-in reminder setting and holds the requested value. On
 * either failure path it re-renders the presenter's current statistics, whose reminder flag still
 * has the old value, so the checkbox snaps back. On success it stores the new flag in the model.
 * Every view call is guarded by isViewAttached, but the model update on success is not.
 */
package com.tordelix.app.views.account;

import com.tordelix.app.R;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;

class RemindCallback implements RequestCallback<EmptyResult> {
    final SignStatisticsPresenter presenter;
    final boolean remind;

    RemindCallback(SignStatisticsPresenter presenter, boolean remind) {
        this.presenter = presenter;
        this.remind = remind;
    }

    @Override // com.tordelix.app.net.core.RequestCallback
    public void onUnknownError() {
        if (this.presenter.isViewAttached()) {
            this.presenter.getView().showData(this.presenter.data);
            this.presenter.getView().dismissProgress();
            this.presenter.getView().showMessage(this.presenter.getView().getContext().getString(R.string.message_sendRemindFailed));
        }
    }

    @Override // com.tordelix.app.net.core.RequestCallback
    public void onError(int code, String message) {
        if (this.presenter.isViewAttached()) {
            this.presenter.getView().showData(this.presenter.data);
            this.presenter.getView().dismissProgress();
            this.presenter.getView().showMessage(this.presenter.getView().getContext().getString(R.string.message_sendRemindFailed));
        }
    }

    @Override // com.tordelix.app.net.core.RequestCallback
    public void onSuccess(EmptyResult result) {
        // Updated before the attach check, so later setRemind calls compare against the value the
        // server accepted even if the screen has gone.
        this.presenter.data.setRemind(this.remind);

        if (this.presenter.isViewAttached()) {
            this.presenter.getView().dismissProgress();
            this.presenter.getView().showMessage(this.presenter.getView().getContext().getString(R.string.message_sendRemindSuccess));
        }
    }
}
