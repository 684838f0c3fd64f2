/*
 * Base activity that hosts subclass layouts inside a shared frame under a TitleView, and reacts to
 * app-wide EventBus events with coin toasts, a coin animation window, coupon screens and a rating
 * dialog. onCreate inflates the base layout and wires the title bar's clicks to overridable hooks,
 * while the setContentView overrides place each subclass layout into the container. Event handlers
 * receive events only between onResume and onPause, and each one clears its sticky event once
 * handled. Every activity start gets a slide-in animation, and back navigation can jump to an
 * intent passed in the launching intent.
 */
package com.tordelix.app.views;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.tordelix.app.net.model.CustomResult;
import com.tordelix.app.service.SyncService;
import com.tordelix.app.ui.DropCoinWindow;
import com.tordelix.app.ui.TitleView;
import com.tordelix.app.util.Utils;
import com.tordelix.app.views.supportchat.SupportChatWindow;

import de.greenrobot.event.EventBus;

import me.imid.swipebacklayout.lib.app.SwipeBackFragmentActivity;

public class BaseFlowFragmentActivity extends SwipeBackFragmentActivity implements DialogInterface.OnCancelListener {


    /**
     * True only between onResume and onPause, so the rating dialog appears only while the activity
     * is in front.
     */
    private boolean resumed = false;
    private FrameLayout contentContainer;
    private TitleView titleView;
    /**
     * The coin window opened for an AwardCoinEvent, kept so a later award or onDestroy can dismiss
     * it.
     */
    private DropCoinWindow dropCoinWindow;

    /**
     * Receives the result of the share request sent after a successful WeixinShareEvent; the
     * result is the number of coins awarded.
     */
    private RequestCallback<Integer> coinCallback = new RequestCallback<Integer>() {
        @Override
        public void onError(int errorCode, String errorMsg) {
            showCoinToast(getString(R.string.tip_get_coin_error));
        }

        @Override
        public void onSuccess(Integer result) {
            // A positive count, e.g. 5, gives a toast built from tip_get_coin_success with 5 plus
            // a coin window; zero or a negative count gets the same error toast as a failed
            // request.
            if (result > 0) {
                showCoinToast(getString(R.string.tip_get_coin_success, result));
                final DropCoinWindow window = new DropCoinWindow(BaseFlowFragmentActivity.this, BaseFlowFragmentActivity.this.findViewById(R.id.activity_base));
                window.show();
            } else {
                showCoinToast(getString(R.string.tip_get_coin_error));
            }
        }

        @Override
        public void onUnknownError() {
            showCoinToast(getString(R.string.tip_get_coin_error));
        }
    };

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is added, so this runs before
        // super.onCreate and before the base layout is set.
        requestWindowFeature (Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        // Calls the superclass directly because this class's own setContentView overrides put
        // views into contentContainer, which is still null here.
        super.setContentView(R.layout.activity_base);
        contentContainer = (FrameLayout) findViewById(R.id.activity_base);
        titleView = (TitleView) findViewById(R.id.base_title);
        titleView.setOnTitleClickListener(new TitleView.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                onLeftButtonClick();
            }

            @Override
            public void onRightClick() {
                onRightButtonClick();
            }

            @Override
            public void onContentClick() {
                onTitleContentClick();
            }
        });
        // From Lollipop the title bar is pushed down by the status bar height, so it sits below
        // the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            params.topMargin = Utils.getStatusBarHeight(this);
            titleView.setLayoutParams(params);
        }
        initTitleBar();
    }

    /**
     * Sets the title from getTitle, then replaces it with the manifest label resource when that is
     * non-zero. If the activity info cannot be found, the first title stays. It also puts the
     * shared background on the parent of the system content view.
     */
    private void initTitleBar() {
        setTitle(getTitle());
        try {
            int labelRes = getPackageManager().getActivityInfo(getComponentName(), 0).labelRes;
            if (labelRes != 0) {
                setTitle(labelRes);
            }
        }catch (PackageManager.NameNotFoundException e) {
        }
        View content = findViewById(android.R.id.content);
        View parent = (View) content.getParent();
        parent.setBackgroundResource(R.drawable.xh_bg);
    }

    public TitleView getTitleView() {
        return titleView;
    }

    public void setLeftButtonIcons(int icon, int pressedIcon) {
        titleView.setLeftButton(icon, pressedIcon);
    }

    protected void onLeftButtonClick() {

    }

    public void setRightButtonIcons(int icon, int pressedIcon) {
        titleView.setRightButton(icon, pressedIcon);
    }

    protected void onRightButtonClick() {

    }

    protected void onTitleContentClick() {

    }

    /**
     * Shows nothing when the activity is paused or the alert is empty.
     */
    public void showRatingAlertIfResumed(final CustomResult.RatingAlert alert) {
        if (resumed && !alert.isEmpty()) {
            showRatingDialog(alert);
        }
    }

    private void showRatingDialog(final CustomResult.RatingAlert alert) {
        new AlertDialog.Builder(this)
                .setMessage(alert.getMsg())
                .setNegativeButton(R.string.str_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing and cancelling both report the alert as declined, while
                        // confirming reports it as accepted.
                        SyncService.startReportRatingAlert(BaseFlowFragmentActivity.this, alert.getId(), false);
                    }
                })
                .setPositiveButton(R.string.str_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SyncService.startReportRatingAlert(BaseFlowFragmentActivity.this, alert.getId(), true);
                        // Opens this app's own listing through a market URI; with no app to handle
                        // it, a toast is shown.
                        String url = "market://details?id=" + getPackageName();
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));

                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(BaseFlowFragmentActivity.this, R.string.tip_no_market, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        SyncService.startReportRatingAlert(BaseFlowFragmentActivity.this, alert.getId(), false);
                    }
                })
                .show();
    }

    /**
     * Builds a fresh centered toast each call from the coin toast layout, so a new call does not
     * reuse an earlier toast.
     */
    public void showCoinToast(String text) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_coin_toast, null);
        ((TextView) view.findViewById(R.id.text)).setText(text);
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    public void setFullScreen(boolean fullScreen) {
        // The mask limits the change to the fullscreen bit, so passing false clears only that
        // flag.
        getWindow().setFlags(fullScreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setTitle(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setTitle(title);
    }

    public void setTitleContent(View view) {
        titleView.setTitleContent(view);
    }

    @Override
    public void setTitleColor(int textColor) {
        titleView.setTitleColor(textColor);
    }

    /**
     * The three overrides replace whatever the container held with the new content, leaving the
     * title bar in place, and refresh the title afterward.
     */
    @Override
    public void setContentView(int layoutResID) {
        contentContainer.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, contentContainer, true);
        initTitleBar();
    }

    @Override
    public void setContentView(View view) {
        contentContainer.removeAllViews();
        contentContainer.addView(view);
        initTitleBar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentContainer.removeAllViews();
        contentContainer.addView(view, params);
        initTitleBar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ((TordeLixApplication) getApplication()).resumeIfPending();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sticky registration delivers events posted while this activity was paused as soon as it
        // resumes.
        EventBus.getDefault().registerSticky(this);
        resumed = true;
    }

    @Override
    protected void onPause() {
        // Unregistering here means only a resumed activity handles events; the handlers remove the
        // sticky events so they are not handled twice.
        resumed = false;
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((TordeLixApplication) getApplication()).onAppForeground();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While sync is enabled, every touch is consumed: it sends the hide action to
        // SupportChatWindow and never reaches the views.
        if (TordeLixApplication.getInstance().isSyncEnabled()) {
            Intent intent = new Intent(this, SupportChatWindow.class);
            intent.setAction("intent.action.hide");
            startService(intent);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Each start path calls overridePendingTransition right after starting, so new screens slide
     * in from the right while this one stays.
     */
    @Override
    public void startActivity(Intent intent) {

        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.stay);
    }

    @TargetApi(16)
    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        overridePendingTransition(R.anim.slide_from_right, R.anim.stay);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_from_right, R.anim.stay);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        super.startActivityFromFragment(fragment, intent, requestCode);
        overridePendingTransition(R.anim.slide_from_right, R.anim.stay);
    }

    @TargetApi(16)
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        overridePendingTransition(R.anim.slide_from_right, R.anim.stay);
    }

    @Override
    public void onBackPressed() {
        // An intent stored under extra.back_to_intent is used as the back target only when it
        // resolves to an activity in this same package; otherwise normal back behaviour runs with
        // a slide-out.
        Intent intent = getIntent();
        Intent ii = intent.hasExtra("extra.back_to_intent")
                ? (Intent) intent.getParcelableExtra("extra.back_to_intent") : null;
        if (ii != null && isOwnActivityIntent(ii)) {
            // The URI grant flags are cleared so the stored intent cannot pass read or write URI
            // permissions to the activity it starts.
            ii.setFlags(ii.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            startActivity(ii);
            finish();
            // The startActivity override above has already set the slide-in animation; this call
            // replaces it so the switch has no animation.
            overridePendingTransition(0, 0);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.stay, R.anim.slide_to_right);
        }
    }

    private boolean isOwnActivityIntent(Intent target) {
        // Returns false when no activity resolves the intent, or when the activity belongs to
        // another package.
        ComponentName component = target.resolveActivity(getPackageManager());
        return component != null && getPackageName().equals(component.getPackageName());
    }

    @Override
    protected void onDestroy() {
        if (dropCoinWindow != null) {
            dropCoinWindow.dismiss();
        }
        super.onDestroy();
    }

    public void onEventMainThread(CustomResultEvent event) {
        // The rating alert is optional; the sticky event is removed even when there is none.
        CustomResult.RatingAlert alert = event.result.getRatingAlert();
        if (alert != null) {
            showRatingAlertIfResumed(alert);
        }
        EventBus.getDefault().removeStickyEvent(CustomResultEvent.class);
    }
    public void onEventMainThread(WeixinShareEvent event){
        if(event.success){
            // Only a successful share asks the server for coins; the response goes to
            // coinCallback.
            Request request = ShareApi.shareCallback(true,coinCallback);
            TordeLixApplication.getInstance()
                    .addToRequestQueue(request);
        }
        EventBus.getDefault().removeStickyEvent(WeixinShareEvent.class);
    }

    public void onEventMainThread(AwardCouponEvent event) {
        // Expects at least one coupon and shows only the first; the new-task flag is added to the
        // intent before it starts.
        Intent intent = AwardCouponActivity.createIntent(this, event.coupons[0]);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        EventBus.getDefault().removeStickyEvent(AwardCouponEvent.class);
    }
    public void onEventMainThread(AwardCoinEvent event) {
        String coinToast = null;
        // Only install and sign-in awards have a message; for other sources nothing is shown, but
        // the sticky event is still cleared.
        switch (event.source) {
            case INSTALL:
                coinToast = getString(R.string.tip_get_coin_for_install, event.coins);
                break;
            case SIGN:
                coinToast = getString(R.string.tip_get_coin_for_sign, event.coins);
                break;
        }
        if (coinToast != null) {
            // Any earlier coin window is dismissed first so only one is open at a time, and it is
            // stored for onDestroy.
            if (dropCoinWindow != null) {
                dropCoinWindow.dismiss();
            }
            showCoinToast(coinToast);
            dropCoinWindow = new DropCoinWindow(this, findViewById(R.id.activity_base));
            dropCoinWindow.show();
        }
        EventBus.getDefault().removeStickyEvent(AwardCoinEvent.class);
    }
}
