/*
 * Lists what the task-center presenter asks of its screen: showing tasks, toasts, progress and the
 * coin window, and opening the follow, fill-info, share, web and login flows.
 */
package com.tordelix.app.views.home;

import com.tordelix.app.mvp.MvpView;
import com.tordelix.app.net.model.Task;

public interface TaskCenterPresenter$TaskCenterView extends MvpView {
    void dismissProgress();

    void openFillUserInfo();

    void openFollowWeixin();

    void openUrl(String url);

    void returnToHome();

    void showCustomToast(String msg);

    void showDropCoinWindow();

    void showProgress(String msg, boolean cancelable);

    void showShareDialog();

    void showTasks(Task[] tasks);

    void showToast(String msg);
}
