/*
 * Handles the server reply to a sign request by updating the presenter's statistics and the view.
 * Success marks today as signed, posts a SignStatusEvent, shows the reward and reloads the
 * statistics. Errors are handled according to their code.
 */
package com.tordelix.app.views.account;

import com.tordelix.app.R;
import com.tordelix.app.event.SignStatusEvent;
import com.tordelix.app.net.core.RequestCallback;

import de.greenrobot.event.EventBus;

class SignCallback implements RequestCallback<Integer> {
    final SignStatisticsPresenter presenter;

    SignCallback(SignStatisticsPresenter presenter) {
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
            // Code 1 sends the user to login, whose OK result retries the sign. Code 2 is treated
            // as already signed today and updates the model and event listeners. Any other code is
            // shown in an alert.
            if (code == 1) {
                this.presenter.getView().gotoLogin();
            } else if (code == 2) {
                this.presenter.data.setSignToday(true);
                EventBus.getDefault().post(new SignStatusEvent(true));
            } else {
                this.presenter.getView().dismissProgress();
                this.presenter.getView().showAlertDialog(null, message);
            }
            // Runs for every error code: showSignResult sets the unsigned button background and
            // alerts any non-empty message.
            this.presenter.getView().showSignResult(false, message, 0, 0);
        }
    }

    @Override // com.tordelix.app.net.core.RequestCallback
    public void onSuccess(Integer coin) {
        this.presenter.data.setSignToday(true);

        if (this.presenter.isViewAttached()) {
            this.presenter.getView().dismissProgress();
            EventBus.getDefault().post(new SignStatusEvent(true));
            // The total adds the reward to the coin count loaded before this sign, e.g. 5 earned
            // with 100 held shows 5 and 105.
            this.presenter.getView().showSignResult(true, "", coin, coin + this.presenter.data.getCoin());
            this.presenter.refresh();
        }
    }
}
