package com.tordelix.app.views.home;

import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.Task;

class TaskCenterPresenter$2 implements RequestCallback<Task[]> {
    final TaskCenterPresenter presenter;

    TaskCenterPresenter$2(TaskCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Task[] result) {
        // Stored before the attach check, but only cached and shown while a view is attached.
        this.presenter.tasks = result;
        if (this.presenter.isViewAttached()) {
            TaskCenterPresenter.saveTasks(this.presenter.getView().getContext(), this.presenter.tasks);
            this.presenter.getView().showTasks(this.presenter.tasks);
        }
    }

    /**
     * Errors are ignored, so the cached or default list stays on screen.
     */
    @Override
    public void onError(int errorCode, String message) {
    }

    @Override
    public void onUnknownError() {
    }
}
