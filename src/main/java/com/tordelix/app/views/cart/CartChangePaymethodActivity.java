/*
 * Starts payment for a newly added order and, after a failed payment or a return to the screen,
 * shows a ChangePaymethodFragment for choosing another method. onCreate reads the AddOrderResult
 * extra and takes one path: a tax info web page, Weixin via WeixinPayHelper, Alipay via
 * payWithAlipay, or straight to the order result when there is no payment data. The failure hook
 * and onStop drop the progress and reveal the payment container, and onPostResume inserts the
 * fragment after a restart or failure. Back presses warn when the fragment reports a positive
 * payment limit and offer the unpaid order list.
 */
package com.tordelix.app.views.cart;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.tordelix.app.R;
import com.tordelix.app.net.model.AddOrderResult;
import com.tordelix.app.net.model.AddOrderResult.WeixinResult;
import com.tordelix.app.views.ChangePaymethodFragment;
import com.tordelix.app.views.WebViewActivity;
import com.tordelix.app.views.order.OrderListActivity;
import com.tordelix.app.views.order.OrderListActivity$OrderListType;
import com.tordelix.app.views.order.OrderResultActivity;
import com.tordelix.app.widget.CustomDialog;
import com.tordelix.app.wxapi.WeixinPayHelper;

public class CartChangePaymethodActivity extends BasePaymethodActivity {
    private View paymentView;

    /**
     * restarted is set in onRestart and paymentFailed in onPayFailure; onPostResume adds the
     * fragment once either is true and the container is empty.
     */
    private boolean restarted = false;
    private boolean paymentFailed = false;

    /**
     * The AddOrderResult is stored as a Parcelable under the key onCreate reads; onCreate
     * dereferences it without a null check, so callers must supply it.
     */
    public static Intent createIntent(Context context, AddOrderResult addOrderResult) {
        Intent intent = new Intent(context, CartChangePaymethodActivity.class);
        intent.putExtra("extra.add_order_result", addOrderResult);
        return intent;
    }

    @Override
    public void onPaySuccess() {
        super.onPaySuccess();
    }

    /**
     * Marks the failure so onPostResume will add the change-method fragment, then drops any
     * progress and shows the payment container again.
     */
    @Override
    public void onPayFailure() {
        super.onPayFailure();

        paymentFailed = true;

        if (isProgressShowing()) {
            dismissProgress();
        }
        setTitle(R.string.pay_change_paymethod);
        paymentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPaymentView() {
        paymentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePaymentView() {
        paymentView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the tax info page started in onCreate; only RESULT_OK from it ends this
        // screen and passes RESULT_OK on to the caller, any other result leaves the screen as it
        // is.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The payment limit is divided by 60 with integer division for the message, e.g. 1800
        // gives 30. A positive value shows a dialog instead of leaving: the positive button opens
        // the unpaid orders list and finishes, the negative one only closes the dialog; zero or
        // less goes back normally.
        if (changePaymethodFragment != null) {
            int paymentLimit = changePaymethodFragment.getPaymentType();
            if (paymentLimit > 0) {
                String timeRemainMsg = getString(R.string.pay_tip_1, paymentLimit / 60);

                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle(R.string.common_prompt).setMessage(timeRemainMsg)
                        .setPositiveButton(R.string.common_order, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = OrderListActivity.newIntent(
                                        CartChangePaymethodActivity.this,
                                        OrderListActivity$OrderListType.UNPAY);
                                intent.setAction("action.return_personal");
                                startActivity(intent);
                                finish();
                            }
                        }).setNegativeButton(R.string.common_waiting_for_a_while, null).show();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_paymethod);

        setTitle(R.string.pay_change_paymethod);
        setTitleBadge(R.drawable.ic_title_sub, R.drawable.powered_by_umeng);

        paymentView = findViewById(R.id.layout_change_order_paymethod);

        // The extra is required: orderNo is read from it at once and later used by processPayment.
        addOrderResult = getIntent().getParcelableExtra("extra.add_order_result");
        orderNo = addOrderResult.getOrderNo();

        // Payment starts only on a fresh create, in order of precedence, so a non-empty order info
        // URL wins over any payment data and this activity then starts no payment itself. On
        // recreation the screen goes straight to method selection.
        if (savedInstanceState == null) {
            if (!TextUtils.isEmpty(addOrderResult.getOrderInfoUrl())) {
                Intent intentWebView = WebViewActivity.createIntent(this,
                        getString(R.string.cart_inland_tax), addOrderResult.getOrderInfoUrl());
                startActivityForResult(intentWebView, 100);
            } else if (addOrderResult.getWeixinResult() != null) {
                WeixinResult weixinResult = addOrderResult.getWeixinResult();
                setTitle(R.string.pay_start_payment);
                // The progress stays up until onPayFailure, onStop or the verification request
                // dismisses it.
                showProgress(getString(R.string.pay_start_payment), false);
                WeixinPayHelper helper = new WeixinPayHelper();
                helper.pay(this,
                        weixinResult.getPartnerId(),
                        weixinResult.getPrepayId(),
                        weixinResult.getPackageValue(),
                        weixinResult.getNonceStr(),
                        weixinResult.getTimeStamp(),
                        weixinResult.getSign());
            } else if (addOrderResult.getAlipayResult() != null) {
                setTitle(R.string.pay_start_payment);
                payWithAlipay(addOrderResult.getOrderNo(), addOrderResult.getAlipayResult());
            } else {
                startActivity(OrderResultActivity.createIntent(this, addOrderResult.getOrderNo()));
                finish();
            }
        } else {
            setTitle(R.string.pay_change_paymethod);

            paymentView.setVisibility(View.VISIBLE);
            // The fragment manager may already have restored a fragment in the container, so a new
            // one is made only when none is found.
            changePaymethodFragment = (ChangePaymethodFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.layout_change_order_paymethod);
            if (changePaymethodFragment == null) {
                changePaymethodFragment = ChangePaymethodFragment.newInstance(
                        addOrderResult.getOrderNo(), true);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.layout_change_order_paymethod,
                                changePaymethodFragment).commit();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentById(R.id.layout_change_order_paymethod);
        // Adds the fragment after a restart or a failed payment, only when the container is empty
        // so repeated resumes don't replace an existing one; onPostResume is used so the commit
        // happens after the activity state is restored.
        if ((restarted || paymentFailed) && f == null) {
            changePaymethodFragment = ChangePaymethodFragment.newInstance(
                    addOrderResult.getOrderNo(), true);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_change_order_paymethod,
                            changePaymethodFragment).commit();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // restarted is set before the check; returning to a stopped instance then finishes it
        // unless the launching intent carried the action "action.change_paymethod".
        restarted = true;
        String action = getIntent().getAction();
        if (!"action.change_paymethod".equals(action)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Stopping while the progress shows drops it and restores the method view, so coming back
        // shows the method choice rather than a stale spinner.
        if (isProgressShowing()) {
            dismissProgress();
            setTitle(R.string.pay_change_paymethod);
            paymentView.setVisibility(View.VISIBLE);
        }
        super.onStop();
    }
}
