package com.tordelix.app.views.home;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.mvp.MvpBasePresenter;
import com.tordelix.app.net.api.AccountApi;
import com.tordelix.app.net.api.ShareApi;
import com.tordelix.app.net.api.SignApi;
import com.tordelix.app.net.api.TaskApi;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.Task;
import com.tordelix.app.util.SerializeObject;

/**
 * Holds today's tasks and caches them in "today_task.json". Taps are dispatched by task id: 1
 * sign, 2 share, 3 follow Weixin, 4 fill user info; other ids open their link.
 */
public class TaskCenterPresenter extends MvpBasePresenter<TaskCenterPresenter$TaskCenterView> {

    /**
     * Indexed by adapter position, so its order must match the list last passed to showTasks.
     */
    Task[] tasks;

    public static void saveTasks(Context context, Task[] tasks) {
        Gson gson = new Gson();
        String data = gson.toJson(tasks);
        SerializeObject.saveString(context, data, "today_task.json");
    }

    public static Task[] loadSavedTasks(Context context) {
        String data = SerializeObject.readString(context, "today_task.json");
        Gson gson = new Gson();
        try {
            // Returns null when nothing can be parsed; attachView then builds default tasks.
            Task[] tasks = gson.fromJson(data, Task[].class);
            return tasks;
        } catch (JsonSyntaxException e) {
            // a malformed cache is treated as absent
        }
        return null;
    }

    private void completeTask(final int taskId) {
        Request request = TaskApi.getTodayCoin(taskId, new TaskCenterPresenter$5(this, taskId));
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Marks every task with this id, then saves before redrawing so the cache matches the screen.
     * Needs an attached view.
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
        Request request = TaskApi.getTodayMissions(new TaskCenterPresenter$2(this));
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    private void sign() {
        // Every branch of TaskCenterPresenter$3 dismisses this progress.
        getView().showProgress("", true);
        Request request = SignApi.sign(new TaskCenterPresenter$3(this));
        request.setRetryPolicy(VolleyHelp.defaultRetryPolicy);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    private void requestShareReward() {
        Request request = ShareApi.shareCallback(true, new TaskCenterPresenter$4(this));
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    public void onTaskClicked(int position) {
        // The position comes from the button tag set in the adapter.
        Task task = tasks[position];
        // Taps on done tasks are ignored; their button is also disabled.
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
                default:
                    // A task with an unknown id and no link does nothing.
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
        // The cached list shows at once; fetchTasks replaces it when the server answers.
        tasks = loadSavedTasks(view.getContext());
        if (tasks == null) {
            // Fallback with two tasks: sign, marked done if already signed in, and share.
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
        view.showTasks(tasks);

        // fetch server tasks
        fetchTasks();
    }

    public void bindWeixin(String code) {
        getView().showProgress(getView().getContext().getString(R.string.msg_weixin_binding), false);
        Request request = AccountApi.loginWithWeixin(code, new TaskCenterPresenter$1(this));

        request.setRetryPolicy(VolleyHelp.defaultRetryPolicy);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    public void onCoinsAwarded(int coins) {
        // Marked done locally only; no server call is made for task 4.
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
        // The server confirms the follow before task 3 is marked done.
        completeTask(3);
    }
}
