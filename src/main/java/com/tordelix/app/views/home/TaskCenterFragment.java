/*
 * Shows the task list as a centered dialog and carries out what TaskCenterPresenter asks of the
 * screen. Row button clicks go through TaskActionClickListener, which passes the row position to
 * the presenter. Results from the follow and fill-info screens, and EventBus events about sign-in
 * coins, sharing and Weixin login, are routed back to the presenter or shown directly. The
 * fragment registers for sticky events in getLayoutInflater and unregisters in onDestroyView.
 */
package com.tordelix.app.views.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.tordelix.app.R;
import com.tordelix.app.event.AwardCoinEvent;
import com.tordelix.app.event.WeixinLoginEvent;
import com.tordelix.app.event.WeixinShareEvent;
import com.tordelix.app.mvp.MvpDialogFragment;
import com.tordelix.app.mvp.MvpPresenter;
import com.tordelix.app.net.api.ShareApi;
import com.tordelix.app.net.model.Task;
import com.tordelix.app.ui.DropCoinWindow;
import com.tordelix.app.views.WebViewActivity;
import com.tordelix.app.views.account.FillUserInfoActivity;
import com.tordelix.app.views.share.ShareProgressFragment;
import com.tordelix.app.views.task.FollowWXActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TaskCenterFragment extends MvpDialogFragment implements TaskCenterPresenter$TaskCenterView {

    /**
     * The same list instance the adapter reads; showTasks refills it in place so the adapter keeps
     * seeing it.
     */
    private List<Task> tasks;
    private TaskCenterFragment$TaskAdapter adapter;

    /**
     * At most one coin animation window is kept; opening a new one dismisses the previous one.
     */
    private DropCoinWindow dropCoinWindow;

    @Override
    public void showTasks(Task[] tasks) {
        // Clears and refills rather than reassigning, because the adapter holds this list;
        // assigning a new list would leave the rows stale.
        this.tasks.clear();
        this.tasks.addAll(Arrays.asList(tasks));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected MvpPresenter createPresenter() {
        return createTaskPresenter();
    }

    @Override
    public void showToast(String msg) {
        super.showToast(msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void openUrl(String url) {
        startActivity(WebViewActivity.createIntent(getContext(), null,
                url));
    }

    protected TaskCenterPresenter createTaskPresenter() {
        return new TaskCenterPresenter();
    }

    @Override
    public void returnToHome() {
        // The cast works only when the host is a TabTordelixActivity; any other host throws
        // ClassCastException. The dialog closes after login opens.
        TabTordelixActivity activity = (TabTordelixActivity) getActivity();
        activity.openLogin();
        dismiss();
    }

    @Override
    public void showShareDialog() {
        ShareProgressFragment fragment = ShareProgressFragment.newInstance(ShareApi.ShareType.HOME,
                "home");
        fragment.show(getFragmentManager(), "progress");
        fragment.setProgressListener(new ShareProgressListener(this));
    }

    @Override
    public void openFollowWeixin() {
        Intent intent = new Intent(getContext(), FollowWXActivity.class);
        startActivityForResult(intent, 103);
    }

    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.getLayoutInflater(savedInstanceState);
        // Sticky registration replays the latest sticky events, such as a sign award, as soon as
        // the fragment registers. Priority 1 lets these handlers run before default-priority
        // subscribers, so they can cancel delivery.
        EventBus.getDefault().registerSticky(this, 1);
        return layoutInflater;
    }

    @Override
    public void openFillUserInfo() {
        Intent intent = new Intent(getContext(), FillUserInfoActivity.class);
        startActivityForResult(intent, 102);
    }

    @Override
    public void showDropCoinWindow() {
        if (dropCoinWindow != null) {
            dropCoinWindow.dismiss();
        }
        // Anchored to the dialog window's decor view, so the dialog must already exist.
        dropCoinWindow = new DropCoinWindow(getActivity(), getDialog().getWindow().getDecorView());
        dropCoinWindow.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match the launches: 102 from openFillUserInfo and 103 from
        // openFollowWeixin. A result other than RESULT_OK is ignored.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                ((TaskCenterPresenter) presenter).startSign();
            }
        } else if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK) {
                // Coins reported by the fill-info screen, or 0 when the extra is missing.
                int awardCoins = data.getIntExtra("extra.coin_num", 0);
                ((TaskCenterPresenter) presenter).onCoinsAwarded(awardCoins);
            }
        } else if (requestCode == 103) {
            if (resultCode == Activity.RESULT_OK) {
                ((TaskCenterPresenter) presenter).onWeixinFollowed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tasks = new ArrayList<>();
        // Created here, before onCreateDialog attaches it to the list view.
        adapter = new TaskCenterFragment$TaskAdapter(getActivity().getApplicationContext(), tasks);
        adapter.setItemClickListener(new TaskActionClickListener(this));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_task_center, null);
        ListView listView = (ListView) contentView.findViewById(R.id.task_list);
        listView.setAdapter(adapter);
        Dialog dialog = new Dialog(getActivity(), R.style.CustomProgressDialog);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        dialog.setContentView(contentView);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in getLayoutInflater, so a destroyed view receives no
        // further events.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /*
       EventBus
     */
    public void onEvent(AwardCoinEvent event) {
        String msg = null;
        // Only sign-in awards are handled. Delivery is cancelled so lower-priority subscribers
        // skip the event, and the sticky copy is removed so it is not replayed on the next
        // registration. Other sources leave msg null and show nothing.
        switch (event.source) {
            case SIGN:
                cancelDelivery(event);
                EventBus.getDefault().removeStickyEvent(AwardCoinEvent.class);
                msg = getString(R.string.msg_award_coins_sign_success, event.coins);
                break;
            default:
                break;
        }
        if (msg != null) {
            showCustomToast(msg);
            showDropCoinWindow();
        }
    }

    private static void cancelDelivery(Object event) {
        try {
            EventBus.getDefault().cancelEventDelivery(event);
        } catch (EventBusException e) {
            // Sticky replay during registration is not a post, so there is nothing to cancel.
        }
    }

    public void onEvent(WeixinShareEvent event) {
        // Consumes the share result the same way as the sign award; only a successful share asks
        // the presenter to claim the reward.
        cancelDelivery(event);
        EventBus.getDefault().removeStickyEvent(WeixinShareEvent.class);
        if (event.success) {
            ((TaskCenterPresenter) presenter).onWeixinShared();
        }
    }

    /**
     * Handled on the main thread, where bindWeixin shows a progress dialog. The sticky event is
     * removed whether or not login succeeded.
     */
    public void onEventMainThread(WeixinLoginEvent event) {
        if (event.success) {
            ((TaskCenterPresenter) presenter).bindWeixin(event.code);
        }
        EventBus.getDefault().removeStickyEvent(WeixinLoginEvent.class);
    }

    /**
     * Shared by every row's action button; the position comes from the tag set in the adapter's
     * getView.
     */
    private static class TaskActionClickListener implements View.OnClickListener {
        final TaskCenterFragment fragment;

        TaskActionClickListener(TaskCenterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Indexes the presenter's task array, which showTasks copied into the adapter in the
            // same order, so the position matches.
            int position = (Integer) v.getTag();
            ((TaskCenterPresenter) this.fragment.presenter).onTaskClicked(position);
        }
    }

    /**
     * Listens to the share progress dialog opened by showShareDialog.
     */
    private static class ShareProgressListener implements ShareProgressFragment.OnProgressListener {
        final TaskCenterFragment fragment;

        ShareProgressListener(TaskCenterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReady() {
            // Skips the commit once the fragment is no longer added. Otherwise the fragment is
            // removed in a back-stack transaction, so Back brings the task center back.
            if (this.fragment.isAdded()) {
                this.fragment.getFragmentManager().beginTransaction().addToBackStack("task_center").remove(this.fragment).commit();
            }
        }

        @Override
        public void onFailed() {
        }
    }
}
