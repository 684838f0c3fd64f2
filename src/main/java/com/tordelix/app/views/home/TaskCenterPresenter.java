/*
 * Drives the task center: it keeps today's task array, decides what a tap on a pending task does,
 * and reports results back to the attached view. attachView shows the cached list or two built-in
 * tasks at once, then requests the server list, which replaces and re-caches the array. Sign-in,
 * Weixin binding, follow completion and fill-info coins end in markTaskDone, while share rewards
 * end in a toast. The sign flow also posts EventBus events that the fragment turns into a coin
 * animation. Each network callback checks isViewAttached before using the view.
 */
package com.tordelix.app.views.home;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.event.AwardCoinEvent;
import com.tordelix.app.event.AwardCoinEvent.AwardSource;
import com.tordelix.app.event.SignStatusEvent;
import com.tordelix.app.mvp.MvpBasePresenter;
import com.tordelix.app.net.api.AccountApi;
import com.tordelix.app.net.api.ShareApi;
import com.tordelix.app.net.api.SignApi;
import com.tordelix.app.net.api.TaskApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.LoginWeixinResult;
import com.tordelix.app.net.model.Task;
import com.tordelix.app.util.SerializeObject;

import de.greenrobot.event.EventBus;

public class TaskCenterPresenter extends MvpBasePresenter<TaskCenterPresenter$TaskCenterView> {

    /**
     * Row order here is the adapter's order, so a row position indexes this array directly; the
     * fetched list replaces it as a whole.
     */
    Task[] tasks;

    /**
     * Serializes the whole array as JSON under today_task.json.
     */
    public static void saveTasks(Context context, Task[] tasks) {
        Gson gson = new Gson();
        String data = gson.toJson(tasks);
        SerializeObject.saveString(context, data, "today_task.json");
    }

    public static Task[] loadSavedTasks(Context context) {
        String data = SerializeObject.readString(context, "today_task.json");
        Gson gson = new Gson();
        // Gson returns null for null or empty text, which attachView treats the same as a
        // malformed cache.
        try {
            Task[] tasks = gson.fromJson(data, Task[].class);
            return tasks;
        } catch (JsonSyntaxException e) {
            // a malformed cache is treated as absent
        }
        return null;
    }

    private void completeTask(final int taskId) {
        // The callback keeps taskId, so the right task is marked done when the server answers.
        Request request = TaskApi.getTodayCoin(taskId, new CompleteTaskCallback(this, taskId));
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Marks every task with the id as done, then saves and redraws; an unknown id changes nothing
     * but still rewrites the cache. It needs an attached view, since it reads the context from it.
     */
    final void markTaskDone(int id) {
        for (Task task : tasks) {
            if (task.getId() == id) {
                task.setDone(true);
            }
        }
        saveTasks(getView().getContext(), tasks);
        getView().showTasks(tasks);
    }

    private void fetchTasks() {
        Request request = TaskApi.getTodayMissions(new FetchTasksCallback(this));
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    private void sign() {
        // Every branch of SignCallback dismisses this progress.
        getView().showProgress("", true);
        Request request = SignApi.sign(new SignCallback(this));
        request.setRetryPolicy(VolleyHelp.defaultRetryPolicy);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    private void requestShareReward() {
        // Called after a successful Weixin share; the reply is a coin count that
        // ShareRewardCallback checks.
        Request request = ShareApi.shareCallback(true, new ShareRewardCallback(this));
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    public void onTaskClicked(int position) {
        // The position comes from the row's button tag. Taps on done tasks do nothing, and the
        // adapter also disables their buttons.
        Task task = tasks[position];
        if (!task.isDone()) {
            switch (task.getId()) {
                case 1:
                    sign();
                    break;
                case 2:
                    getView().showShareDialog();
                    break;
                case 3:
                    getView().openFollowWeixin();
                    break;
                case 4:
                    getView().openFillUserInfo();
                    break;
                // Any other id falls back to the task's link: a task with id 7 and a non-empty
                // link opens it, and without a link the tap is ignored.
                default:
                    if (!TextUtils.isEmpty(task.getLink())) {
                        getView().openUrl(task.getLink());
                    }
                    break;
            }
        }
    }

    @Override
    public void attachView(TaskCenterPresenter$TaskCenterView view) {
        super.attachView(view);
        // A cached list is used in place of the defaults; the fetch below replaces it when it
        // succeeds.
        tasks = loadSavedTasks(view.getContext());
        if (tasks == null) {
            // Fallback when nothing is cached: a sign-in task (id 1), marked done if the app
            // already records a sign-in, and a share task (id 2).
            tasks = new Task[2];

            Task task = new Task();
            task.setId(1);
            task.setTitle("每日签到");
            task.setAward("赚荷币1枚");
            task.setDone(TordeLixApplication.getInstance().isSignedIn());
            tasks[0] = task;

            task = new Task();
            task.setId(2);
            task.setTitle("分享好友");
            task.setAward("赚5%佣金");
            tasks[1] = task;
        }
        // Shown before the fetch, so the dialog has rows while the request runs.
        view.showTasks(tasks);

        // fetch server tasks
        fetchTasks();
    }

    /**
     * The code comes from a successful Weixin login event. This progress cannot be cancelled, and
     * each callback branch dismisses it while the view is attached.
     */
    public void bindWeixin(String code) {
        getView().showProgress(getView().getContext().getString(R.string.msg_weixin_binding), false);
        Request request = AccountApi.loginWithWeixin(code, new BindWeixinCallback(this));

        request.setRetryPolicy(VolleyHelp.defaultRetryPolicy);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    public void onCoinsAwarded(int coins) {
        // Id 4 is the fill-info task; the coin count comes from that screen's result.
        markTaskDone(4);
        getView().showCustomToast(getView().getContext().getString(R.string.msg_award_coins_success, coins));
        getView().showDropCoinWindow();
    }

    public void onWeixinShared() {
        requestShareReward();
    }


    public void startSign() {
        sign();
    }

    public void onWeixinFollowed() {
        // Id 3 is the follow task; the server must confirm it before it is marked done.
        completeTask(3);
    }

    private static class BindWeixinCallback implements RequestCallback<LoginWeixinResult> {
        final TaskCenterPresenter presenter;

        BindWeixinCallback(TaskCenterPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(LoginWeixinResult result) {
            if (this.presenter.isViewAttached()) {
                // A successful binding also completes task 3.
                this.presenter.markTaskDone(3);
                this.presenter.getView().dismissProgress();
                this.presenter.getView().showCustomToast(this.presenter.getView().getContext().getString(2131100487));
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            if (this.presenter.isViewAttached()) {
                this.presenter.getView().dismissProgress();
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

    private static class FetchTasksCallback implements RequestCallback<Task[]> {
        final TaskCenterPresenter presenter;

        FetchTasksCallback(TaskCenterPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(Task[] result) {
            // The new list is kept even when the view is gone, but the cache and display update
            // only while attached. Errors leave the current list unchanged.
            this.presenter.tasks = result;
            if (this.presenter.isViewAttached()) {
                TaskCenterPresenter.saveTasks(this.presenter.getView().getContext(), this.presenter.tasks);
                this.presenter.getView().showTasks(this.presenter.tasks);
            }
        }

        @Override
        public void onError(int errorCode, String message) {
        }

        @Override
        public void onUnknownError() {
        }
    }

    private static class SignCallback implements RequestCallback<Integer> {
        final TaskCenterPresenter presenter;

        SignCallback(TaskCenterPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(Integer result) {
            // Order matters: the progress closes, listeners learn the user signed in, and task 1
            // is marked done before the sticky award is posted. The fragment's handler turns that
            // award into a toast and a coin window, and because it is sticky it also reaches a
            // fragment that registers later.
            if (this.presenter.isViewAttached()) {
                this.presenter.getView().dismissProgress();
                EventBus.getDefault().post(new SignStatusEvent(true));
                this.presenter.markTaskDone(1);
                EventBus.getDefault().postSticky(new AwardCoinEvent(AwardCoinEvent.AwardSource.SIGN, result));
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            if (this.presenter.isViewAttached()) {
                this.presenter.getView().dismissProgress();
                // Code 1 sends the user to login. Code 2 is treated as already signed, so task 1
                // is still marked done. Any other code shows the server message.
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

    private static class ShareRewardCallback implements RequestCallback<Integer> {
        final TaskCenterPresenter presenter;

        ShareRewardCallback(TaskCenterPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(Integer result) {
            if (this.presenter.isViewAttached()) {
                // A positive count shows the amount and the coin window; zero or less, and every
                // failure, show the same fixed message instead.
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

    private static class CompleteTaskCallback implements RequestCallback<Integer> {
        final TaskCenterPresenter presenter;
        final int taskId;

        CompleteTaskCallback(TaskCenterPresenter presenter, int taskId) {
            this.presenter = presenter;
            this.taskId = taskId;
        }

        @Override
        public void onSuccess(Integer result) {
            if (this.presenter.isViewAttached()) {
                // The task is marked done whatever the count. Only task 3 has messages, and the
                // coin window appears only for a positive count. For task 3, result 2 shows the
                // amount message and the window, while result 0 shows the other message with no
                // window.
                this.presenter.markTaskDone(this.taskId);
                String msg;
                if (result.intValue() > 0) {
                    msg = null;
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

        @Override
        public void onError(int errorCode, String message) {
            // Failures leave the task pending and show nothing.
            if (this.presenter.isViewAttached()) {
            }
        }

        @Override
        public void onUnknownError() {
            if (this.presenter.isViewAttached()) {
            }
        }
    }
}
