/*
 * Base screen for the app. onCreate installs a layout with a TitleView above a content container,
 * and the setContentView overrides put each subclass layout into that container and reapply the
 * title and window background. While resumed, the activity is registered on the default EventBus
 * for sticky events. Its onEventMainThread handlers react to coin awards, share results, rating
 * alerts and coupon awards, and each removes its sticky event afterwards. It also owns a reusable
 * progress dialog, a reusable toast and an alert dialog, which onDestroy dismisses, and every
 * activity start it makes slides in from the right.
 */
package com.tordelix.app.views;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import com.tordelix.app.ui.TitleView.OnTitleClickListener;
import com.tordelix.app.views.supportchat.SupportChatWindow;
import com.tordelix.app.widget.CustomDialog;

import de.greenrobot.event.EventBus;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class BaseActivity extends SwipeBackActivity implements OnCancelListener {

    /**
     * Holds the coin animation from the latest award event, so a later award or onDestroy can
     * dismiss it. The window started by shareCallback is not stored here.
     */
    private DropCoinWindow dropCoinWindow;
    /**
     * Created on first use by showProgress and reused after that. Its cancel listener is this
     * activity's onCancel.
     */
    private Dialog progressDialog;
    private AlertDialog alertDialog;
    /**
     * Reused by showToast. showCustomToast builds a new toast each time and does not touch this
     * field.
     */
    private Toast toast;
    /**
     * True from onResume until onPause. handleRatingAlert checks it so the rating dialog only
     * opens while the activity is in the foreground.
     */
    private boolean resumed = false;

    private FrameLayout contentContainer;
    private TitleView titleView;

    /**
     * Receives the result of the share report sent by the WeixinShareEvent handler. A positive
     * count shows a toast with that number plus a coin animation. Zero, a negative value, an error
     * code and an unknown error all show the same default error toast.
     */
    private RequestCallback<Integer> shareCallback = new RequestCallback<Integer>() {

        @Override
        public void onError(int errorCode, String message) {
            showCustomToast(getString(R.string.toast_sync_share_default_error));
        }

        @Override
        public void onSuccess(Integer result) {
            if (result > 0) {
                showCustomToast(getString(R.string.toast_sync_share_status, result));
                new DropCoinWindow(BaseActivity.this, findViewById(R.id.content_container)).show();
            } else {
                showCustomToast(getString(R.string.toast_sync_share_default_error));
            }
        }

        @Override
        public void onUnknownError() {
            showCustomToast(getString(R.string.toast_sync_share_default_error));
        }
    };

    private void applyTitleAndBackground() {
        // The title starts as getTitle(). If the manifest gives this activity a label resource
        // (labelRes non-zero), that label replaces it. If the component lookup fails, the first
        // title stays.
        setTitle(getTitle());
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), 0);
            int labelRes = info.labelRes;
            if (labelRes != 0) {
                setTitle(labelRes);
            }
        } catch (PackageManager.NameNotFoundException e) {
            //Do Nothing
        }
        // The background goes on the parent of android.R.id.content, one level above the content
        // frame, so it sits behind the whole base layout, title bar included.
        View view = (View) findViewById(android.R.id.content).getParent();
        view.setBackgroundResource(R.drawable.window_background);
    }

    /**
     * Empty hooks for subclasses. The TitleView listener set in onCreate sends the left, right and
     * content clicks to these three methods.
     */
    protected void onTitleBackClick() {

    };

    protected void onTitleExtraClick() {

    };

    protected void onTitleMenuClick() {
        
    };

    public void setTitleBarMargins(int left, int right) {
        titleView.setLeftButton(left, right);
    };

    public void setTitleBarPadding(int left, int right) {
        titleView.setRightButton(left, right);
    };

    /**
     * Shows the dialog only while resumed and only for a non-empty alert. Otherwise the alert is
     * dropped, not kept for later.
     */
    public void handleRatingAlert(final RatingAlert alert) {
        if (resumed && !alert.isEmpty()) {
            showRatingAlertDialog(alert);
        }
    }

    private void showRatingAlertDialog(final RatingAlert alert) {
        // Every way out reports the alert id to SyncService. The negative button and cancel report
        // false. The positive button reports true and then opens the store page for this package.
        new AlertDialog.Builder(this)
                .setMessage(alert.getMsg())
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SyncService.startReportRatingAlert(BaseActivity.this,
                                        alert.getId(), false);
                            }
                        })
                .setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SyncService.startReportRatingAlert(BaseActivity.this,
                                        alert.getId(), true);
                                String strUri = "market://details?id=" + getPackageName();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(strUri));
                                // The market scheme needs an app that can handle it. If there is
                                // none, startActivity throws and a short toast is shown instead.
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(BaseActivity.this,
                                            R.string.toast_market_not_found,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                .setOnCancelListener(new OnCancelListener() {
                    
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        SyncService.startReportRatingAlert(BaseActivity.this,
                                alert.getId(), false);
                    }
                }).show();
    }

    public void showCustomDialog(String title, String msg) {
        // Only one custom dialog is tracked. A dialog that is still showing is dismissed before
        // the new one replaces the reference.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = new CustomDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void showCustomToast(String toastString) {
        // Inflates the custom toast layout and centres it on screen. A new Toast is made on every
        // call, so quick successive calls queue up rather than replace each other.
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.view_toast, null);
        TextView textView = (TextView) view.findViewById(R.id.toast_text);
        textView.setText(toastString);

        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    public void showToast(CharSequence toastString, int duration) {
        // The single Toast is reused, so a new message replaces the current text instead of
        // queueing another toast.
        if (toast != null) {
            toast.setText(toastString);
            toast.setDuration(duration);
            toast.show();
        } else {
            toast = Toast.makeText(this, toastString, duration);
            toast.show();
        }
    }

    public void showProgress(String message, boolean cancelable) {
        // The dialog is built once and reconfigured on each call. A dialog already showing is
        // dismissed first, the cancelable flag is reapplied, and touching outside never cancels
        // it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.CustomDialog);
            View view = getLayoutInflater().inflate(R.layout.dialog_progress, null);
            progressDialog.setContentView(view);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(this);
        }

        progressDialog.setCancelable(cancelable);
        TextView textView = (TextView) progressDialog.findViewById(R.id.tv_progress_message);
        // A null or empty message hides the message line, leaving only the progress view.
        if (!TextUtils.isEmpty(message)) {
            textView.setText(message);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }

        progressDialog.show();
        // The progress view is started after show(), and dismissProgress stops it before
        // dismissing.
        ProgressView progressView = (ProgressView) progressDialog.findViewById(R.id.progress);
        progressView.start();
    }

    public void dismissProgress() {
        // Does nothing if no dialog was ever created or it is already hidden, so onDestroy can
        // call it at any time.
        if (progressDialog != null && progressDialog.isShowing()) {
            ProgressView progressView = (ProgressView) progressDialog.findViewById(R.id.progress);
            progressView.stop();
            progressDialog.dismiss();
        }
    }

    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public TitleView getTitleView() {
        return titleView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the application reports sync enabled, every touch is consumed here and never
        // reaches the views. Instead, the SupportChatWindow service is sent the hide action.
        if (TordeLixApplication.getInstance().isSyncEnabled()) {
            Intent intent = new Intent(this, SupportChatWindow.class);
            intent.setAction("intent.action.hide");
            startService(intent);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        // With a back_to_intent extra, back launches that stored intent and finishes. The (0, 0)
        // transition comes last, so it replaces the slide-in set by the overridden startActivity.
        // Without the extra, normal back handling runs with a slide-out-to-the-right exit.
        if (intent.hasExtra("extra.back_to_intent")) {
            startActivity((Intent) intent.getParcelableExtra("extra.back_to_intent"));
            finish();
            overridePendingTransition(0, 0);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is set, so the no-title request
        // comes before super.onCreate and the base layout.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Swipe-back starts disabled for every screen built on this class.
        setSwipeBackEnable(false);
        // Calls super.setContentView directly because this class's own overrides insert into
        // contentContainer, which does not exist until this base layout is inflated.
        super.setContentView(R.layout.activity_base);

        contentContainer = (FrameLayout) findViewById(R.id.content_container);
        titleView = (TitleView) findViewById(R.id.title_view);

        titleView.setOnTitleClickListener(new OnTitleClickListener() {

            @Override
            public void onLeftClick() {
                onTitleBackClick();
            }

            @Override
            public void onRightClick() {
                onTitleExtraClick();
            }

            @Override
            public void onContentClick() {
                onTitleMenuClick();
            }
        });

        applyTitleAndBackground();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the progress dialog, the alert dialog and the tracked coin window, so none is
        // left attached to the destroyed activity.
        dismissProgress();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (dropCoinWindow != null) {
            dropCoinWindow.dismiss();
        }
        super.onDestroy();
    }

    public void onEventMainThread(AwardCoinEvent event) {
        String msg = null;
        // Only the INSTALL and SIGN sources produce a message and an animation. Other sources are
        // consumed with no visible effect.
        switch (event.source) {
            case INSTALL:
                msg = getString(R.string.toast_award_coins_install, event.coins);
                break;
            case SIGN:
                msg = getString(R.string.toast_award_coins_sign_in_result, event.coins);
                break;
            default:
                break;
        }

        if (msg != null) {
            // Any previous coin window is dismissed first, so only one is on screen and tracked at
            // a time.
            if (dropCoinWindow != null) {
                dropCoinWindow.dismiss();
            }
            showCustomToast(msg);
            dropCoinWindow = new DropCoinWindow(this, findViewById(R.id.content_container));
            dropCoinWindow.show();
        }
        // Each handler removes its sticky event after handling, whether or not it acted. This
        // stops the next activity that registers from receiving the same event again.
        EventBus.getDefault().removeStickyEvent(AwardCoinEvent.class);
    }

    public void onEventMainThread(WeixinShareEvent event) {
        if (event.success) {
            // Only a successful share is reported. The request goes on the application's Volley
            // queue, and its result arrives in shareCallback.
            Request<?> request = ShareApi.shareCallback(true, shareCallback);
            TordeLixApplication.getInstance().addToRequestQueue(request);
        }
        EventBus.getDefault().removeStickyEvent(WeixinShareEvent.class);
    }

    public void onEventMainThread(CustomResultEvent event) {
        RatingAlert alert = event.result.getRatingAlert();
        if (alert != null) {
            handleRatingAlert(alert);
        }
        EventBus.getDefault().removeStickyEvent(CustomResultEvent.class);
    }
    
    public void onEventMainThread(AwardCouponEvent event) {
        // Only the first coupon in the event is shown. FLAG_ACTIVITY_NEW_TASK is added before the
        // overridden startActivity applies its slide-in transition.
        Intent intent = AwardCouponActivity.createIntent(this, event.coupons[0]);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        EventBus.getDefault().removeStickyEvent(AwardCouponEvent.class);
    }

    @Override
    protected void onPause() {
        resumed = false;
        // Unregistering on pause and registering sticky on resume limits delivery to the resumed
        // activity. Sticky events posted in between wait and are delivered when an activity next
        // registers.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
     * Called when the progress dialog is cancelled. It does nothing here, and subclasses can
     * override it.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView override clears the container first, so a second call replaces the
        // earlier layout, and then reapplies the title and background. All of them need onCreate
        // to have run, because contentContainer is null before then.
        contentContainer.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, contentContainer, true);
        applyTitleAndBackground();
    }

    @Override
    public void setContentView(View view) {
        contentContainer.removeAllViews();
        contentContainer.addView(view);
        applyTitleAndBackground();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentContainer.removeAllViews();
        contentContainer.addView(view, params);
        applyTitleAndBackground();
    }

    /**
     * Titles and title colour go to the TitleView rather than the window title, which onCreate
     * turns off.
     */
    @Override
    public void setTitle(int titleId) {
        titleView.setTitle(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setTitle(title);
    }

    public void setTitleContent(View content) {
        titleView.setTitleContent(content);
    }

    @Override
    public void setTitleColor(int textColor) {
        titleView.setTitleColor(textColor);
    }

    @Override
    public void startActivity(Intent intent) {
        // Each start variant adds the same transition: the new screen slides in from the right
        // while the current one stays in place.
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
    }
}
