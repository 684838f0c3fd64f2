package com.tordelix.app.views.home;

import com.tordelix.app.R;
import com.tordelix.app.event.AwardCoinEvent;
import com.tordelix.app.event.AwardCoinEvent.AwardSource;
import com.tordelix.app.event.SignStatusEvent;
import com.tordelix.app.net.core.RequestCallback;

import de.greenrobot.event.EventBus;

/**
 * Callback for sign(); the result is the number of coins awarded.
 */
class TaskCenterPresenter$3 implements RequestCallback<Integer> {
    final TaskCenterPresenter presenter;

    TaskCenterPresenter$3(TaskCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Integer result) {
        if (this.presenter.isViewAttached()) {
            this.presenter.getView().dismissProgress();
            // The task is marked done before the sticky award is posted, so the list is updated
            // before the toast and coin window. Sticky lets the fragment receive the award even if
            // it registers later.
            EventBus.getDefault().post(new SignStatusEvent(true));
            this.presenter.markTaskDone(1);
            EventBus.getDefault().postSticky(new AwardCoinEvent(AwardCoinEvent.AwardSource.SIGN, result));
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        if (this.presenter.isViewAttached()) {
            this.presenter.getView().dismissProgress();
            // Code 1 leads to login through returnToHome, which also closes the dialog. Code 2 is
            // handled as already signed: the task is marked done, with no coin award.
            if (errorCode == 1) {
                this.presenter.getView().returnToHome();
            } else if (errorCode == 2) {
                EventBus.getDefault().post(new SignStatusEvent(true));
                this.presenter.markTaskDone(1);
                this.presenter.getView().showToast(this.presenter.getView().getContext().getString(R.string.msg_never_late_sign_repeat));
            } else {
                this.presenter.getView().dismissProgress();
                this.presenter.getView().showToast(message);
            }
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
