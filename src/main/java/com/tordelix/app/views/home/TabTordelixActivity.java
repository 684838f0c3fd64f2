/*
 * Hosts the home screen's four tabs, built in HomeTab declaration order, and handles
 * activity-level behaviour. This covers a double back-press to quit, a login round trip that opens
 * the task center, a one-shot rating alert from the launch intent, and analytics and busy markers
 * around resume and pause. Callers open it through createIntent or createIntentWithArguments,
 * which store the chosen tab as its ordinal.
 */
package com.tordelix.app.views.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.google.gson.annotations.SerializedName;
import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.net.model.CustomResult;
import com.tordelix.app.util.LogUtil;
import com.tordelix.app.views.TabCart;
import com.tordelix.app.views.TabMainActivity;
import com.tordelix.app.views.TabMainActivity$Tab;
import com.tordelix.app.views.TabSetting;
import com.tordelix.app.views.account.LoginActivity;
import com.tordelix.app.views.supportchat.SupportChatWindow;

import wei.mark.standout.StandOutWindow;

public class TabTordelixActivity extends TabMainActivity {
    public enum HomeTab {
        /**
         * The serialized names let Gson map the strings home, shopping, cart and personal to these
         * constants. Declaration order fixes each tab's ordinal and its slot in createTabs.
         */
        @SerializedName("home")
        HOME(TabHome.class),
        @SerializedName("shopping")
        SHOPPING(TabShopping.class),
        @SerializedName("cart")
        CART(TabCart.class),
        @SerializedName("personal")
        PERSONAL(TabSetting.class);

        public static final HomeTab DEFAULT_HOME_TAB = HOME;

        public final Class<? extends TabMainActivity$Tab> tabClass;

        HomeTab(Class<? extends TabMainActivity$Tab> tabClass) {
            this.tabClass = tabClass;
        }
    }

    private CountDownTimer backPressTimer;
    private CustomResult.RatingAlert ratingAlert;

    public static Intent createIntent(Context context, HomeTab tab, boolean toTop) {
        Intent intent = new Intent(context, TabTordelixActivity.class);
        // The tab travels as its ordinal, so reordering the enum changes which tab an intent
        // selects.
        intent.putExtra("extra.show_tab", tab.ordinal());
        intent.putExtra("extra.to_top", toTop);
        return intent;
    }

    public static Intent createIntentWithArguments(Context context, HomeTab tab, boolean toTop, Bundle arguments) {
        Intent intent = new Intent(context, TabTordelixActivity.class);
        intent.putExtra("extra.show_tab", tab.ordinal());
        intent.putExtra("extra.to_top", toTop);
        intent.putExtra("extra.show_tab_arguments", arguments);
        return intent;
    }

    private void startBackPressTimer() {
        // The timer fires once after 2000 ms, and its onFinish disarms the back press, so a second
        // press must come within two seconds to finish the activity.
        backPressTimer = new CountDownTimer(2000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtil.log("MainActivity", "startClickDownTimer onTick");
            }

            @Override
            public void onFinish() {
                LogUtil.log("MainActivity", "startClickDownTimer onFinish");
                backPressArmed = false;
            }
        };

        backPressArmed = true;
        backPressTimer.start();
    }

    /**
     * Returns true only when a timer existed and was cancelled, and clears the reference either
     * way.
     */
    private boolean cancelBackPressTimer() {
        boolean cancelled = false;
        if (backPressTimer != null) {
            backPressTimer.cancel();
            backPressTimer = null;
            cancelled = true;
        }
        return cancelled;
    }

    boolean backPressArmed = false;

    @Override
    protected TabMainActivity$Tab[] createTabs() {
        HomeTab[] tabs = HomeTab.values();
        TabMainActivity$Tab[] data = new TabMainActivity$Tab[tabs.length];
        for (int i = 0; i < tabs.length; ++i) {
            try {
                // Each tab is created reflectively through its no-argument constructor; if that
                // throws, the slot is left null and the remaining tabs are still built.
                data[i] = tabs[i].tabClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    public void openLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onTitleBackClick() {
        super.onTitleBackClick();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result from the login screen, including a cancel, opens the task center dialog.
        if (requestCode == 101) {
            TaskCenterFragment taskFragment = new TaskCenterFragment();
            taskFragment.show(getSupportFragmentManager(), "task_center");
        }
    }

    @Override
    public void onBackPressed() {
        if (backPressArmed) {
            cancelBackPressTimer();
            finish();
        } else {
            Toast.makeText(this, R.string.quit_tip, 2000).show();
            startBackPressTimer();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        if (intent.hasExtra("extra.rating_alert")) {
            ratingAlert = intent.getParcelableExtra("extra.rating_alert");
        }
    }

    @Override
    protected void onDestroy() {
        // Closes every floating support chat window so none stays on screen after the activity is
        // destroyed.
        StandOutWindow.closeAll(this, SupportChatWindow.class);

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        TordeLixApplication.getInstance().clearBusy();
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        // markBusy here is balanced by clearBusy in onPause.
        TordeLixApplication.getInstance().markBusy();
        super.onResume();
        MobclickAgent.onResume(this);

        // The rating alert from the launch intent is handled on the first resume and then cleared,
        // so it shows only once.
        if (null != ratingAlert) {
            handleRatingAlert(ratingAlert);
            ratingAlert = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
