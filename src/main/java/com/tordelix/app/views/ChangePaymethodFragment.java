/*
 * Shows an unpaid order's repayment screen and lets the user pick a different payment method
 * before paying again. newInstance stores the order number and failed flag as arguments. onCreate
 * reads them to build the presenter, and onViewCreated binds the views, wires the listeners and
 * calls presenter.onCreate. The presenter pushes back remaining pay time, total price and payment
 * options, then passes an AddOrderResult to handleOrderResult. Depending on its contents, that
 * opens a web page, starts Weixin payment, hands Alipay to the host activity, or opens the order
 * result screen. A RESULT_OK from either launched screen finishes the host with RESULT_OK.
 */
package com.tordelix.app.views;

import com.tordelix.app.widget.NetErrorView$OnNetErrorListener;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.net.core.ApiConfig;
import com.tordelix.app.net.model.AddOrderResult;
import com.tordelix.app.net.model.Cart;
import com.tordelix.app.net.model.RepayOrderDetail;
import com.tordelix.app.presenters.ChangePaymethodPresenter;
import com.tordelix.app.presenters.ChangePaymethodPresenterImpl;
import com.tordelix.app.ui.PaymentsView2;
import com.tordelix.app.util.ArraysUtils;
import com.tordelix.app.util.EndTimeUtils;
import com.tordelix.app.util.PriceUtils;
import com.tordelix.app.util.Utils;
import com.tordelix.app.views.cart.BasePaymethodActivity;
import com.tordelix.app.views.order.OrderResultActivity;
import com.tordelix.app.wxapi.WeixinPayHelper;
import com.tordelix.app.widget.NetErrorView;

import java.math.BigDecimal;

public class ChangePaymethodFragment extends BaseNetFragment implements ChangePaymethodView {

    /**
     * Created in onCreate, so it exists before onViewCreated and the lifecycle callbacks that use
     * it run.
     */
    ChangePaymethodPresenter presenter;

    private TextView remarkView;
    private Button submitButton;
    private View contentView;
    private View emptyView;
    private TextView messageView;
    private View confirmButton;
    private TextView errorText;
    private TextView priceView;

    /**
     * Only weixinResult is written to saved state and restored after recreation; alipayResult is
     * held in memory only.
     */
    private AddOrderResult.WeixinResult weixinResult;
    private AddOrderResult.AlipayResult alipayResult;

    private PaymentsView2 paymentsView;

    /**
     * Read from the arguments; it decides whether the failed-order reason panel is shown.
     */
    private boolean failed;
    private String orderNo;

    /**
     * Set in onAttach by casting the host, so attaching to an activity that is not a
     * BasePaymethodActivity throws ClassCastException. It is used to run Alipay payment.
     */
    private BasePaymethodActivity paymentActivity;


    /**
     * Storing both values as arguments under the keys onCreate reads lets them survive when the
     * framework recreates the fragment.
     */
    public static ChangePaymethodFragment newInstance(String orderNo, boolean failed) {
        final ChangePaymethodFragment fragment = new ChangePaymethodFragment();
        Bundle args = new Bundle();
        args.putString("extra.order_no", orderNo);
        args.putBoolean("extra.failed", failed);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        paymentActivity = ((BasePaymethodActivity) activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments is dereferenced directly, so the fragment must be created through
        // newInstance or this throws NullPointerException.
        failed = args.getBoolean("extra.failed");
        orderNo = args.getString("extra.order_no");
        presenter = new ChangePaymethodPresenterImpl(context, this, orderNo);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(R.id.view_content);
        emptyView = view.findViewById(R.id.empty_view);
        messageView = (TextView) view.findViewById(R.id.message_text);
        submitButton = (Button) view.findViewById(R.id.btn_submit);
        view.findViewById(R.id.view_order_failed_reason).setVisibility(failed ? View.VISIBLE : View.GONE);
        remarkView = (TextView) view.findViewById(R.id.text_order_remark);
        confirmButton = view.findViewById(R.id.btn_buy);
        errorText = (TextView) view.findViewById(R.id.text_error);
        priceView = (TextView) view.findViewById(R.id.text_total_price);

        paymentsView = (PaymentsView2) view.findViewById(R.id.paymentView);
        // setListeners dereferences paymentsView, confirmButton, submitButton and the inherited
        // errorView, so every view must be bound before it runs.
        setListeners();
        presenter.onCreate();
    }


    private void setListeners() {
        paymentsView.setOnPaymentMethodChangedListener(new PaymentsView2.OnPaymentMethodChangedListener() {
            @Override
            public void onPaymentMethodChanged(Cart.PaymentDetail paymentDetail) {
                // A null payment detail, meaning nothing is checked, is forwarded as null rather
                // than dereferenced.
                presenter.selectPaymethod(paymentDetail != null ? Integer.valueOf(paymentDetail.getPayment()) : null);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submitOrder();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showOrderDetail();
            }
        });
        // Retry asks the presenter to reload, and the settings action opens the system network
        // settings.
        errorView.setOnNetErrorListener(new NetErrorView$OnNetErrorListener() {
            @Override
            public void onRetry() {
                presenter.retryLoad();
            }

            @Override
            public void onSettings() {
                Utils.openNetworkSettings(context);
            }
        });
    }

    @Override
    public void showContentView() {
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    public int getPaymentType() {
        return presenter.getRemainingSeconds();
    }

    public AddOrderResult.WeixinResult getWeixinResult() {
        return weixinResult;
    }

    public AddOrderResult.AlipayResult getAlipayResult() {
        return alipayResult;
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.fragment_change_paymethod, container, true);
    }

    /**
     * Checks run in a fixed order and only the first match acts. A non-empty order-info URL beats
     * Weixin data, which beats Alipay data. For example, a result carrying both a URL and Alipay
     * data only opens the web page.
     */
    @Override
    public void handleOrderResult(AddOrderResult alipayOrderResult) {
        if (!TextUtils.isEmpty(alipayOrderResult.getOrderInfoUrl())) {
            Intent intent = WebViewActivity.createIntent(context, getString(R.string.title_web_detail), alipayOrderResult.getOrderInfoUrl());
            // Request code 100 is matched in onActivityResult.
            startActivityForResult(intent, 100);
        } else if (alipayOrderResult.getWeixinResult() != null) {
            // Stored in the field so onSaveInstanceState can keep it across recreation while the
            // external payment runs.
            weixinResult = alipayOrderResult.getWeixinResult();
            WeixinPayHelper wxpay = new WeixinPayHelper();
            wxpay.pay(context, weixinResult.getPartnerId(), weixinResult.getPrepayId(), weixinResult.getPackageValue(), weixinResult.getNonceStr(), weixinResult.getTimeStamp(), weixinResult.getSign());
        } else if (alipayOrderResult.getAlipayResult() != null) {
            alipayResult = alipayOrderResult.getAlipayResult();
            paymentActivity.payWithAlipay(alipayOrderResult.getOrderNo(), alipayOrderResult.getAlipayResult());
        } else {
            Intent intent = OrderResultActivity.createIntent(context, alipayOrderResult.getOrderNo());
            // Request code 101 is matched in onActivityResult.
            startActivityForResult(intent, 101);
        }
    }


    @Override
    public void showRepayDetail(RepayOrderDetail orderDetail) {
        // Remaining time is narrowed to int seconds and formatted by EndTimeUtils. It is then
        // inserted into the remain template and rendered as HTML.
        int remainingPayTime = (int) (orderDetail.getOrderDetail().getRemainingPayTimeSec());
        String rtp = EndTimeUtils.formatDuration(context, remainingPayTime);
        String remain = context.getString(R.string.text_order_remain, rtp);
        remarkView.setText(Html.fromHtml(remain));
        // The BigDecimal is built from the sum's decimal text, then turned back into a double for
        // PriceUtils.
        BigDecimal price = new BigDecimal(String.valueOf(orderDetail.getOrderDetail().getSumPay()));
        priceView.setText(PriceUtils.formatPrice(price.doubleValue()));
        // With no payment details the selector is cleared. Otherwise it is filled and the order's
        // current method is pre-checked.
        if (ArraysUtils.isEmpty(orderDetail.getOrderDetail().getPaymentDetails())) {
            paymentsView.clear();
        } else {
            paymentsView.setPaymentDetails(orderDetail.getOrderDetail().getPaymentDetails());
            paymentsView.setPaymentChecked(orderDetail.getOrderDetail().getPaymentMethod());

        }
    }

    @Override
    public void showRemark(String remark) {
        // The remark fills the same remain template. A non-empty remark is also shown in
        // errorText, and an empty or null remark hides errorText.
        String text = context.getString(R.string.text_order_remain, remark);
        remarkView.setText(Html.fromHtml(text));
        if (!TextUtils.isEmpty(remark)) {
            errorText.setText(remark);
            errorText.setVisibility(View.VISIBLE);
        } else {
            errorText.setVisibility(View.GONE);
        }
    }

    @Override
    public void openWebUrl(String url) {
        // ApiConfig turns the incoming value into the full order-detail URL, and
        // FLAG_ACTIVITY_NEW_TASK is added before launching.
        url = ApiConfig.URLS.buildOrderDetailUrl(url);
        Intent intent = WebViewActivity.createIntent(context, getString(R.string.title_order_detail), url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void showEmptyState() {
        messageView.setText(R.string.text_load_error);
        contentView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showErrorState() {
        messageView.setText(R.string.text_net_error);
        contentView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }


    @Override
    public Cart.PaymentDetail getSelectedPaymentDetail() {
        return paymentsView.getCheckedPaymentDetail();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes are handled the same way: only RESULT_OK finishes the host with
        // RESULT_OK. Any other result leaves the user here to choose again.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        } else if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    public void onStop() {
        // The presenter is notified before the superclass in onStop and onPause, and after it in
        // onStart and onResume.
        presenter.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        presenter.onPause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-null Weixin result is saved, so after a restore getParcelable yields null
        // when nothing was stored.
        if (weixinResult != null) {
            outState.putParcelable("extra.weixin_result", weixinResult);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            weixinResult = savedInstanceState.getParcelable("extra.weixin_result");
        }
    }

}
