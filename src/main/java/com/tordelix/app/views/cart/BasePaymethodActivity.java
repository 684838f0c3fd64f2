/*
 * Base for payment screens that runs an Alipay payment on a background thread and, once an Alipay
 * or Weixin payment reports success, finishes the order flow. payWithAlipay builds a quoted
 * key=value order string, signs it and hands it to PayTask off the UI thread; handlePayResult then
 * moves back to the UI thread and branches on the returned status. processPayment picks the Weixin
 * or Alipay result, preferring any held by changePaymethodFragment over addOrderResult, and either
 * verifies a Weixin payment with the server or goes straight to OrderResultActivity. Subclasses
 * supply showPaymentView and hidePaymentView and must set orderNo, addOrderResult or
 * changePaymethodFragment before processPayment runs.
 */
package com.tordelix.app.views.cart;

import android.content.Intent;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.PayResult;
import com.alipay.sdk.pay.SignUtils;
import com.android.volley.Request;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.event.WeixinPayEvent;
import com.tordelix.app.net.api.CartApi;
import com.tordelix.app.net.api.CartApi$PaymentMethod;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.AddOrderResult;
import com.tordelix.app.net.model.AddOrderResult.AlipayResult;
import com.tordelix.app.net.model.AddOrderResult.WeixinResult;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.util.LogUtil;
import com.tordelix.app.views.BaseFragmentActivity;
import com.tordelix.app.views.ChangePaymethodFragment;
import com.tordelix.app.views.order.OrderResultActivity;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class BasePaymethodActivity extends BaseFragmentActivity {
    protected String orderNo;
    protected AddOrderResult addOrderResult;
    protected ChangePaymethodFragment changePaymethodFragment;
    /**
     * Set true on an Alipay 9000 status and false on a successful Weixin event, so processPayment
     * can skip Weixin verification when both results exist but Alipay was the channel that paid.
     */
    private boolean paidWithAlipay;

    /**
     * Called from the payment thread; runOnUiThread is needed because the toasts, hooks and
     * processPayment all touch views. On success paidWithAlipay must be set before processPayment
     * runs, or the Weixin branch could be taken.
     */
    private void handlePayResult(final String resultContent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.debug("alipay", "result:" + resultContent);
                PayResult result = new PayResult(resultContent);
                String resultStatus = result.getResultStatus();
                // Only status 9000 counts as success; 8000 gets its own tip text, any other status
                // shows the returned memo, or a generic failure text when the memo is null or
                // empty.
                if (TextUtils.equals(resultStatus, "9000")) {
                    paidWithAlipay = true;
                    onPaySuccess();
                    processPayment();
                } else {
                    onPayFailure();
                    if (TextUtils.equals(resultStatus, "8000")) {
                        showToastResource(R.string.pay_result_tip, 0);
                    } else if (!TextUtils.isEmpty(result.getMemo())) {
                        showToast(result.getMemo(), 0);
                    } else {
                        showToastResource(R.string.common_pay_failure, 0);
                    }
                }
            }
        });
    }

    /**
     * Appended after the sign field, so sign_type="RSA" is the last pair of the pay string and is
     * not part of the signed text.
     */
    public String getSignType() {
        return "sign_type=\"" + "RSA" + "\"";
    }

    /**
     * Every value is wrapped in double quotes and joined with & in a fixed order, e.g. partner P
     * and seller S give partner="P"&seller_id="S"&out_trade_no=..., followed by the constant
     * service, payment_type, charset and return_url pairs.
     */
    public String buildOrderInfo(String partner, String seller, String orderNo,
                                 String subject, String body, String price,
                                 String notifyUrl, String itBPay) {
        String orderInfo = "partner=" + "\"" + partner + "\"";

        orderInfo += "&seller_id=" + "\"" + seller + "\"";

        orderInfo += "&out_trade_no=" + "\"" + orderNo + "\"";

        orderInfo += "&subject=" + "\"" + subject + "\"";

        orderInfo += "&body=" + "\"" + body + "\"";

        orderInfo += "&total_fee=" + "\"" + price + "\"";

        orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";

        orderInfo += "&service=\"mobile.securitypay.pay\"";

        orderInfo += "&payment_type=\"1\"";

        orderInfo += "&_input_charset=\"utf-8\"";

        // TextUtils.isEmpty is true for null and "", so either value drops the it_b_pay pair
        // entirely instead of sending an empty field.
        if (!TextUtils.isEmpty(itBPay)) {
            orderInfo += "&it_b_pay=\"" + itBPay + "\"";
        }

        orderInfo += "&return_url=\"m.alipay.com\"";

        return orderInfo;
    }

    public void payWithAlipay(String orderNo, AlipayResult alipayResult) {
        String orderInfo = buildOrderInfo(alipayResult.getPartner(),
                alipayResult.getSeller(), orderNo, alipayResult.getSubject(),
                alipayResult.getBody(), alipayResult.getTotalFee(),
                alipayResult.getNotifyUrl(), alipayResult.getItBPay());

        System.out.println(alipayResult);
        // Signs the exact orderInfo string; sign and sign_type are appended only afterwards, so
        // they are outside the signed text.
        String sign = SignUtils.sign(orderInfo, alipayResult.getRsaPrivate());
        // A null signature stops here before any thread starts: only a toast and a log entry
        // result, and onPayFailure is not called.
        if (sign == null) {
            showToastResource(R.string.common_pay_failure, 0);
            LogUtil.error("alipay", "RSA签名出错");
        } else {
            try {
                // The signature is URL-encoded before being placed inside the quoted field; if
                // encoding throws, the unencoded value is used.
                sign = URLEncoder.encode(sign, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                    + getSignType();

            // PayTask.pay blocks until the Alipay flow returns, so it runs on a new plain thread;
            // its result string goes to handlePayResult, which switches back to the UI thread.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(BasePaymethodActivity.this);
                    String result = alipay.pay(payInfo);
                    handlePayResult(result);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    /**
     * Empty hooks for subclasses; the Alipay path calls onPaySuccess before processPayment, while
     * the Weixin event path calls it after.
     */
    public void onPaySuccess() {

    }

    public void onPayFailure() {

    }

    /**
     * Used by processPayment's Weixin branch: hidden while the server verifies, shown again from
     * either error callback.
     */
    public abstract void showPaymentView();

    public abstract void hidePaymentView();

    /**
     * Process payment result.
     */
    protected void processPayment() {
        // Results start from addOrderResult and are then overridden by any non-null result the
        // fragment holds, so a method chosen in the fragment wins.
        WeixinResult weixinResult = null;
        AlipayResult alipayResult = null;
        if (addOrderResult != null) {
            weixinResult = addOrderResult.getWeixinResult();
            alipayResult = addOrderResult.getAlipayResult();
        }
        if (changePaymethodFragment != null) {
            if (changePaymethodFragment.getWeixinResult() != null) {
                weixinResult = changePaymethodFragment.getWeixinResult();
            }

            if (changePaymethodFragment.getAlipayResult() != null) {
                alipayResult = changePaymethodFragment.getAlipayResult();
            }
        }

        // Weixin is verified with the server only when the last success was not Alipay; the Weixin
        // addition is sent as the payment code, only onSuccess opens the result screen, and both
        // error callbacks restore the title and payment view. With neither result present nothing
        // happens.
        if (weixinResult != null && !paidWithAlipay) {
            CartApi$PaymentMethod paymentMethod = CartApi$PaymentMethod.WEIXIN;
            String paymentCode = weixinResult.getAddition();

            hidePaymentView();
            setTitle(R.string.pay_verify_payment);
            showProgress(getString(R.string.pay_verify_payment), false);
            Request requestPayment = CartApi.submitPaymentCallback(orderNo, paymentMethod,
                    paymentCode, new RequestCallback<EmptyResult>() {
                        @Override
                        public void onError(int what, String description) {
                            setTitle(R.string.pay_change_paymethod);
                            dismissProgress();
                            showPaymentView();
                            showToast(description, 0);
                        }

                        @Override
                        public void onSuccess(EmptyResult payment) {
                            dismissProgress();
                            Intent intent = OrderResultActivity.createIntent(
                                    BasePaymethodActivity.this, orderNo);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onUnknownError() {
                            setTitle(R.string.pay_change_paymethod);
                            dismissProgress();
                            showPaymentView();
                            showToast(getString(R.string.net_unknown_error), 0);
                        }
                    }
            );
            // The request runs only once it is added to the application's shared queue.
            TordeLixApplication.getInstance().addToRequestQueue(requestPayment);
        } else if (alipayResult != null) {
            Intent intent = OrderResultActivity.createIntent(this,
                    orderNo);
            startActivity(intent);
            finish();
        }
    }

    /**
     * EventBus calls this on the main thread for WeixinPayEvent posts. Success clears
     * paidWithAlipay first so processPayment takes the Weixin branch; the sticky event is removed
     * afterwards so a later registration does not receive the same result again.
     */
    public void onEventMainThread(WeixinPayEvent event) {
        if (event.success) {
            paidWithAlipay = false;
            processPayment();
            onPaySuccess();
        } else {
            onPayFailure();
        }

        EventBus.getDefault().removeStickyEvent(WeixinPayEvent.class);
    }
}
