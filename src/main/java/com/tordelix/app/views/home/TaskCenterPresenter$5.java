package com.tordelix.app.views.home;

import com.tordelix.app.net.core.RequestCallback;

/**
 * Callback for completeTask. taskId is captured so one callback serves any task.
 */
class TaskCenterPresenter$5 implements RequestCallback<Integer> {
    final TaskCenterPresenter presenter;
    final int taskId;

    TaskCenterPresenter$5(TaskCenterPresenter presenter, int taskId) {
        this.presenter = presenter;
        this.taskId = taskId;
    }

    @Override
    public void onSuccess(Integer result) {
        if (this.presenter.isViewAttached()) {
            // Marked done on any success, even with zero coins.
            this.presenter.markTaskDone(this.taskId);
            String msg;
            if (result.intValue() > 0) {
                msg = null;
                // Only task 3 has messages. Other ids get the coin window without a toast when
                // coins are positive, and nothing at all on zero.
                switch (this.taskId) {
                    case 3:
                        msg = this.presenter.getView().getContext().getString(2131100481, new Object[]{result});
                        break;
                }
                if (msg != null) {
                    this.presenter.getView().showCustomToast(msg);
                }
                this.presenter.getView().showDropCoinWindow();
                return;
            }
            msg = null;
            switch (this.taskId) {
                case 3:
                    msg = this.presenter.getView().getContext().getString(2131100480);
                    break;
            }
            if (msg != null) {
                this.presenter.getView().showCustomToast(msg);
            }
        }
    }

    /**
     * Errors are ignored: the task stays open and can be tapped again.
     */
    @Override
    public void onError(int errorCode, String message) {
        if (this.presenter.isViewAttached()) {
        }
    }

    @Override
    public void onUnknownError() {
        if (this.presenter.isViewAttached()) {
        }
    }
}
