/*
 * Drives payment for an order outside the app and then confirms the outcome with the server. Two
 * entry intents pick the route. The weixin action starts WeixinPayer with the fields of the
 * parcelled WeixinResult behind a loading overlay. The web action opens WebViewActivity for result
 * with request code 100, and this screen finishes with RESULT_OK when that returns OK.
 * WxPayResultReceiver stays registered from create to destroy, and syncPayResult sends a sync
 * request through the application's request queue. On return after a stop, onResume installs a
 * PayMethodFragment, whose remaining seconds make navigateBack ask before leaving.
 */
package com.tordelix.app;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.tordelix.app.net.api.PayMethod;
import com.tordelix.app.net.api.PayRequests;
import com.tordelix.app.net.model.AddOrderResult;
import com.tordelix.app.views.PayMethodFragment;
import com.tordelix.app.wxapi.WeixinPayer;

public class CartChangePaymethodActivity extends BaseActionBarActivity {

    /**
     * Root content view; hidden while syncing, and shown again in onStop if the loading overlay
     * was still up.
     */
    View baseContainer;

    String orderNo;

    /**
     * Set in onRestart so onResume can tell a return to this screen from the first resume.
     */
    private boolean restarted = false;

    /**
     * Comes from the launching intent and may be replaced by the fragment's result in
     * syncPayResult; supplies the trade number for the sync request.
     */
    private AddOrderResult.WeixinResult weixinResult;

    private String payUrl;

    private PayMethodFragment payFragment;

    public static Intent createWeixinPayIntent(Context context, String orderNo, AddOrderResult.WeixinResult result) {
        Intent intent = new Intent(context, CartChangePaymethodActivity.class);
        intent.setAction("intent.action.weixin");
        intent.putExtra("extra.order_no", orderNo);
        intent.putExtra("extra.weixin_result", result);
        return intent;
    }

    public static Intent createWebPayIntent(Context context, String orderNo, String payUrl) {
        Intent intent = new Intent(context, CartChangePaymethodActivity.class);
        intent.setAction("intent.action.web");
        intent.putExtra("extra.order_no", orderNo);
        intent.putExtra("extra.pay_url", payUrl);
        return intent;
    }

    /**
     * Prefers the WeixinResult held by the fragment when it has one, otherwise keeps the intent's.
     * It then queues a sync request for this order with the WEIXIN pay method and that result's
     * trade number; SyncPayResultListener gets the response.
     */
    final void syncPayResult() {
        if (payFragment != null) {
            final AddOrderResult.WeixinResult serverWeixinResult = payFragment.getWeixinResult();
            if (serverWeixinResult != null) {
                weixinResult = serverWeixinResult;
            }
        }
        baseContainer.setVisibility(View.INVISIBLE);
        setTitle(R.string.change_paymethod_sync_result);
        showLoading(getString(R.string.change_paymethod_sync_result), false);
        final com.android.a.p req = PayRequests.createSyncPayResultRequest(orderNo, PayMethod.WEIXIN,
                weixinResult.getTradeNo(), new SyncPayResultListener(this));
        TordeLixApplication.getInstance().addToRequestQueue(req);
    }

    @Override
    protected void navigateBack() {
        // Example: 125 remaining seconds appear as 2 minutes, since 125/60 is integer division;
        // with no fragment or 0 seconds the screen closes without asking.
        final int remainTime = payFragment != null ? payFragment.getRemainSeconds() : 0;
        if (remainTime > 0) {
            final String message = getString(R.string.change_paymethod_cancel_dialog_message, remainTime/60);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.change_paymethod_cancel_dialog_title)
                    .setMessage(message)
                    .setPositiveButton(R.string.sure, new CancelPayDialogListener(this))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used for the web pay screen; any other code or result leaves
        // this screen open.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.change_paymethod_label);
        setLeftButton(R.drawable.title_button_back, R.drawable.bg_actionbar_item);
        baseContainer = findViewById(R.id.base_container);
        final Intent intent = getIntent();
        final String action = intent.getAction();
        // After recreation the container may already hold a PayMethodFragment; keeping the
        // reference lets navigateBack and syncPayResult read its state.
        final Fragment restored = getSupportFragmentManager().findFragmentById(R.id.base_container);
        if (restored instanceof PayMethodFragment) {
            payFragment = (PayMethodFragment) restored;
        }
        orderNo = intent.getStringExtra("extra.order_no");
        weixinResult = intent.getParcelableExtra("extra.weixin_result");
        // Payment is launched only on a fresh create, so recreation does not start a second
        // payment.
        if (savedInstanceState == null) {
            if ("intent.action.weixin".equals(action)) {
                setTitle(R.string.change_paymethod_wait_pay);
                showLoading(getString(R.string.change_paymethod_wait_pay), false);
                orderNo = intent.getStringExtra("extra.order_no");
                weixinResult = intent.getParcelableExtra("extra.weixin_result");
                new WeixinPayer().pay(this, weixinResult.getAppId(), weixinResult.getPartnerId(), weixinResult.getPrepayId(),
                        weixinResult.getNonceStr(), weixinResult.getTimeStamp(), weixinResult.getSign());
            } else if ("intent.action.web".equals(action)) {
                orderNo = intent.getStringExtra("extra.order_no");
                payUrl = intent.getStringExtra("extra.pay_url");
                Intent webPayIntent = new Intent(this, WebViewActivity.class);
                webPayIntent.putExtra("url", payUrl);
                webPayIntent.putExtra("title", getString(R.string.str_tab_topay));
                startActivityForResult(webPayIntent, 100);
            }
        }
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter filter = new IntentFilter("intent_action.wx_pay_result");
        registerReceiver(payResultReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(payResultReceiver);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        restarted = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (restarted) {
            final FragmentManager fm = getSupportFragmentManager();
            final Fragment placeholder = fm.findFragmentById(R.id.base_container);
            // Only added when the container is empty, so repeated restarts do not stack fragments;
            // the order number and true are passed to newInstance.
            if (placeholder == null) {
                payFragment = PayMethodFragment.newInstance(orderNo, true);
                fm.beginTransaction().replace(R.id.base_container, payFragment).commit();
            }
        }
    }

    @Override
    protected void onStop() {
        // If the user leaves while the overlay is up, it is torn down and the title and content
        // are restored, so the screen seen on return is the normal one.
        if (isLoadingShowing()) {
            dismissLoading();
            setTitle(R.string.change_paymethod_label);
            baseContainer.setVisibility(View.VISIBLE);
        }
        super.onStop();
    }

    /**
     * The field initializer runs before onCreate, so the receiver exists by the time it is
     * registered.
     */
    private BroadcastReceiver payResultReceiver = new WxPayResultReceiver(this);
}
