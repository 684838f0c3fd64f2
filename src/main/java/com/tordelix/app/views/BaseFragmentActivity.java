/*
 * Provides a base activity that wraps every subclass layout in a shared frame under a title bar,
 * and supplies toasts, a reusable progress dialog, alert dialogs and slide transitions. onCreate
 * inflates the outer layout through the parent's setContentView, so the setContentView overrides
 * here only swap what sits inside contentFrame and then reapply the title. Between onResume and
 * onPause the activity is registered for sticky bus events, and each handler acts on one reward,
 * share or rating event and then clears it so it is not delivered again. The resumed flag, set in
 * the same pair of callbacks, gates rating prompts.
 */
package com.tordelix.app.views;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.event.AwardCoinEvent;
import com.tordelix.app.event.AwardCouponEvent;
import com.tordelix.app.event.CustomResultEvent;
import com.tordelix.app.event.WeixinShareEvent;
import com.tordelix.app.net.api.ShareApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.CustomResult.RatingAlert;
import com.tordelix.app.service.SyncService;
import com.tordelix.app.ui.DropCoinWindow;
import com.tordelix.app.ui.ProgressView;
import com.tordelix.app.ui.TitleView;
import com.tordelix.app.views.supportchat.SupportChatWindow;
import com.tordelix.app.widget.CustomDialog;

import de.greenrobot.event.EventBus;

import me.imid.swipebacklayout.lib.app.SwipeBackFragmentActivity;

public class BaseFragmentActivity extends SwipeBackFragmentActivity implements DialogInterface.OnCancelListener {

    /**
     * Holds the subclass layout; it is filled only by the setContentView overrides and is null
     * until onCreate has looked it up.
     */
    private FrameLayout contentFrame;
    private TitleView titleView;
    /**
     * Created once by showProgress and reused for every later call.
     */
    private Dialog progressDialog;
    private AlertDialog customDialog;
    /**
     * Shared by showToast and showToastResource, so repeated calls update one toast instead of
     * queuing several.
     */
    private Toast toast;
    /**
     * True only between onResume and onPause; handleRatingAlert shows nothing while it is false.
     */
    private boolean resumed = false;
    /**
     * The last coin animation started by an AwardCoinEvent, kept so that a newer one or onDestroy
     * can dismiss it.
     */
    private DropCoinWindow dropCoinWindow;

    /**
     * Receives the server reply after a successful share is reported from
     * onEventMainThread(WeixinShareEvent). A count of 1 or more is put into the success text and
     * plays the coin animation; zero, a negative count, an error code or an unknown error all show
     * the same failure toast.
     */
    private RequestCallback<Integer> shareCallback = new RequestCallback<Integer>() {
        @Override
        public void onError(int code, String message) {
            showToastView(getString(R.string.miscInfo_shareError));
        }

        @Override
        public void onSuccess(Integer data) {
            if (data > 0) {
                showToastView(getString(R.string.miscInfo_shareSucc, data));
                DropCoinWindow d = new DropCoinWindow(BaseFragmentActivity.this, findViewById(R.id.content_frame));
                d.show();
            } else {
                showToastView(getString(R.string.miscInfo_shareError));
            }
        }

        @Override
        public void onUnknownError() {
            showToastView(getString(R.string.miscInfo_shareError));
        }
    };

    /**
     * Asks the user to rate the app and reports the answer for the alert id through SyncService.
     * The cancel button and cancelling with back both report false; the confirm button reports
     * true and then opens the store page for this package.
     */
    private void showRatingAlert(final RatingAlert alert) {
        new AlertDialog.Builder(this)
                .setMessage(alert.getMsg())
                .setNegativeButton(R.string.ratingAlert_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SyncService.startReportRatingAlert(BaseFragmentActivity.this, alert.getId(), false);
                    }
                })
                .setPositiveButton(R.string.dialogAlert_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SyncService.startReportRatingAlert(BaseFragmentActivity.this, alert.getId(), true);

                        // The market scheme is handled by a store app; when none is installed,
                        // startActivity throws ActivityNotFoundException and a toast is shown
                        // instead.
                        String marketUrl = "market://details?id=" + getPackageName();
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse(marketUrl));
                        try {
                            startActivity(marketIntent);
                        } catch (ActivityNotFoundException exception) {
                            Toast.makeText(BaseFragmentActivity.this, R.string.ratingAlert_installFailed, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        SyncService.startReportRatingAlert(BaseFragmentActivity.this, alert.getId(), false);
                    }
                })
                .show();
    }

    /**
     * First sets the activity title, then replaces it with the manifest label when the activity
     * declares one; labelRes 0 means it has none, so the first title stays. Called from onCreate
     * and from each setContentView override, so titleView must already be set.
     */
    private void initTitleBar() {
        setTitle(getTitle());

        // Prefer the label declared for this activity in the manifest
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), 0);
            if (info.labelRes != 0) {
                setTitle(info.labelRes);
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }

        ((View) findViewById(android.R.id.content).getParent()).setBackgroundResource(R.drawable.xml_bg_content);
    }

    public void setRightBadge(int rid) {
        titleView.setRightBadge(rid);
    }

    public void setTitleBadge(int rid, int count) {
        titleView.setLeftButton(rid, count);
    }

    /**
     * Shows the prompt only while the activity is in the foreground and the alert has content.
     * Otherwise it is dropped, because the CustomResultEvent that carried it is removed from the
     * bus right after this call.
     */
    public void handleRatingAlert(RatingAlert alert) {
        if (resumed && !alert.isEmpty()) {
            showRatingAlert(alert);
        }
    }

    /**
     * While a toast already exists, its text and duration are replaced and it is shown again, so
     * rapid calls never stack several toasts.
     */
    public void showToast(CharSequence text, int duration) {
        if (toast != null) {
            toast.setText(text);
            toast.setDuration(duration);
            toast.show();
        } else {
            toast = Toast.makeText(this, text, duration);
            toast.show();
        }
    }

    /**
     * Dismisses any dialog still open from an earlier call, so at most one of these alerts is
     * visible at a time; the confirm button only closes the dialog.
     */
    public void showAlertDialog(String title, String message) {
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }

        customDialog = new CustomDialog.Builder(this)
                .setTitle(title).setMessage(message)
                .setPositiveButton(R.string.dialogAlert_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Builds the progress dialog on first use with this activity as its cancel listener, so
     * subclasses can react through onCancel. Touching outside never closes it, and back closes it
     * only when cancelable is true. A null or empty message hides the text line:
     * showProgress(null, false) shows just the spinner, which the user cannot dismiss.
     */
    public void showProgress(String message, boolean cancelable) {
        // Dismissing first means a second call made while the dialog is showing updates the
        // message and the cancelable setting before it is shown again.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.ProgressDialog);
            View content = getLayoutInflater().inflate(R.layout.window_progress_bar, null);
            progressDialog.setContentView(content);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(this);
        }

        progressDialog.setCancelable(cancelable);
        TextView textView = (TextView) progressDialog.findViewById(R.id.tvMessage);
        if (!TextUtils.isEmpty(message)) {
            textView.setText(message);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
        progressDialog.show();
        ((ProgressView) progressDialog.findViewById(R.id.progressView)).start();
    }

    /**
     * Builds a fresh centered toast from the toast_view layout on each call. Unlike showToast it
     * leaves the shared toast field alone, so these toasts can queue behind one another.
     */
    public void showToastView(String msg) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.toast_view, null);
        TextView textView = (TextView) view.findViewById(R.id.tvContent);
        textView.setText(msg);
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    public void setTitleIcon(int direction, int resId) {
        titleView.setRightButton(direction, resId);
    }

    /**
     * Same reuse rule as showToast, but takes a string resource id.
     */
    public void showToastResource(int resId, int duration) {
        if (toast != null) {
            toast.setText(resId);
            toast.setDuration(duration);
            toast.show();
        } else {
            toast = Toast.makeText(this, resId, duration);
            toast.show();
        }
    }

    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * While sync is enabled, each touch event is returned as handled without calling super. No
     * view in this activity receives it, and every event sends one more hide intent to the
     * service.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch is consumed and the support chat window is told to hide
        if (TordeLixApplication.getInstance().isSyncEnabled()) {
            Intent hideIntent = new Intent(this, SupportChatWindow.class);
            hideIntent.setAction("intent.action.hide");
            startService(hideIntent);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Stops the progress view animation started in showProgress before dismissing; it does nothing
     * when no dialog exists or it is hidden.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
        {
            ((ProgressView) progressDialog.findViewById(R.id.progressView)).stop();
            progressDialog.dismiss();
        }
    }

    public TitleView getTitleView() {
        return titleView;
    }

    public void clearRightBadge() {
        titleView.hideRightBadge();
    }

    /**
     * These hooks are called by the title bar listener set up in onCreate; each does nothing here,
     * so subclasses override only the ones they need.
     */
    protected void onTitleBackClick() {
    }

    protected void onTitleRightClick() {
    }

    protected void onTitleMenuClick() {
    }

    @Override
    public void onBackPressed() {
        // A caller can put an Intent under extra.back_to_intent to choose where back goes; that
        // intent is started and this activity finished. The later overridePendingTransition(0, 0)
        // replaces the slide-in set by the startActivity override, so the switch has no animation.
        // Without the extra, normal back runs with a slide out to the right.
        Intent intent = getIntent();
        if (intent.hasExtra("extra.back_to_intent")) {
            Intent backIntent = intent.getParcelableExtra("extra.back_to_intent");
            startActivity(backIntent);

            finish();
            overridePendingTransition(0, 0);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.hold,
                    R.anim.activity_out_to_right);
        }
    }

    /**
     * Called when the progress dialog is cancelled, because showProgress registers this activity
     * as its listener; it is empty here so that subclasses can override it.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before any
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setSwipeBackEnable(false);
        // Calls the parent's setContentView directly, because the overrides in this class write
        // into contentFrame, which is still null here.
        super.setContentView(R.layout.activity_fragment);

        contentFrame = (FrameLayout) findViewById(R.id.content_frame);

        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setOnTitleClickListener(new TitleView.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                onTitleBackClick();
            }

            @Override
            public void onRightClick() {
                onTitleRightClick();
            }

            @Override
            public void onContentClick() {
                onTitleMenuClick();
            }

        });

        // Runs after titleView is found, because the setTitle calls in initTitleBar forward to it.
        initTitleBar();
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }
        if (dropCoinWindow != null) {
            dropCoinWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Only INSTALL and SIGN rewards produce a message; for any other source nothing is shown, but
     * the sticky event is still cleared. A previous coin window is dismissed first, so
     * dropCoinWindow always holds the newest animation.
     */
    public void onEventMainThread(AwardCoinEvent event) {
        String msg = null;

        switch (event.source) {
            case INSTALL:
                msg = getString(R.string.miscInfo_installSucc, event.coins);
                break;
            case SIGN:
                msg = getString(R.string.miscInfo_signSucc, event.coins);
                break;
        }

        if (msg != null) {
            if (dropCoinWindow != null) {
                dropCoinWindow.dismiss();
            }
            showToastView(msg);
            dropCoinWindow = new DropCoinWindow(this, findViewById(R.id.content_frame));
            dropCoinWindow.show();
        }

        // Removing the sticky event stops the next activity that registers from handling the same
        // reward again.
        EventBus.getDefault().removeStickyEvent(AwardCoinEvent.class);
    }

    public void onEventMainThread(AwardCouponEvent event) {
        // Only the first coupon in the array is passed to AwardCouponActivity.
        Intent intent = AwardCouponActivity.createIntent(this, event.coupons[0]);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        EventBus.getDefault().removeStickyEvent(AwardCouponEvent.class);
    }

    public void onEventMainThread(CustomResultEvent event) {
        RatingAlert alert = event.result.getRatingAlert();
        if (alert != null) {
            handleRatingAlert(alert);
        }

        EventBus.getDefault().removeStickyEvent(CustomResultEvent.class);
    }

    public void onEventMainThread(WeixinShareEvent event) {
        // Only a successful share is reported to the server; the reply arrives in shareCallback.
        if (event.success) {
            Request request = ShareApi.shareCallback(true, shareCallback);
            TordeLixApplication.getInstance().addToRequestQueue(request);
        }

        EventBus.getDefault().removeStickyEvent(WeixinShareEvent.class);
    }

    @Override
    protected void onPause() {
        resumed = false;
        // Pairs with registerSticky in onResume, so events posted while this activity is paused
        // stay sticky until a registered activity handles and clears them.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // registerSticky also delivers any sticky events already posted, so rewards raised
        // elsewhere reach the screen that comes to the foreground.
        EventBus.getDefault().registerSticky(this);
        resumed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        ((TordeLixApplication) getApplication()).resumeIfPending();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((TordeLixApplication) getApplication()).onAppForeground();
    }

    /**
     * Each override replaces only what is inside contentFrame, so the title bar from
     * activity_fragment stays in place, and then it reapplies the title.
     */
    @Override
    public void setContentView(int layoutResID) {
        contentFrame.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, this.contentFrame, true);

        initTitleBar();
    }

    @Override
    public void setContentView(View view) {
        contentFrame.removeAllViews();
        contentFrame.addView(view);

        initTitleBar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentFrame.removeAllViews();
        contentFrame.addView(view, params);

        initTitleBar();
    }

    /**
     * GONE removes the bar from layout rather than leaving an empty gap.
     */
    public void setTitleBarEnabled(boolean enabled) {
        titleView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Title setters go to the custom TitleView, since the window's own title is turned off in
     * onCreate.
     */
    @Override
    public void setTitle(int title) {
        titleView.setTitle(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setTitle(title);
    }

    @Override
    public void setTitleColor(int color) {
        titleView.setTitleColor(color);
    }

    public void setTitleContent(View content) {
        titleView.setTitleContent(content);
    }

    /**
     * Every start from this activity slides the new screen in from the right while this one holds,
     * and onBackPressed uses the reverse animation. The API 16 overloads and the fragment variant
     * below apply the same pair.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right,
                R.anim.hold);
    }

    @TargetApi(16)
    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        overridePendingTransition(R.anim.activity_in_from_right,
                R.anim.hold);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_in_from_right,
                R.anim.hold);
    }

    @TargetApi(16)
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        overridePendingTransition(R.anim.activity_in_from_right,
                R.anim.hold);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent,
                                          int requestCode) {
        super.startActivityFromFragment(fragment, intent, requestCode);
        overridePendingTransition(R.anim.activity_in_from_right,
                R.anim.hold);
    }
}
