/*
 * Shows the outcome of a placed order, identified by an order number from the intent. On creation
 * it posts an OrderResultEvent with that number, binds the views, and lets a presenter load the
 * result. The presenter calls back either showResult or showResultWithOrder; together these decide
 * whether the delivery message, the phone-verification block or the invite button is the prominent
 * element. resetVerifyState later brings the layout back to the no-verification state. The start,
 * resume, pause and stop lifecycle calls are all forwarded to the presenter, and the click handler
 * routes the four buttons to the phone dialog, invite or login, the web order detail page, or the
 * shop tab.
 */
package com.tordelix.app.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.LoginActivity;
import com.tordelix.app.R;
import com.tordelix.app.TabTordelixActivity;
import com.tordelix.app.WebViewActivity;
import com.tordelix.app.event.OrderResultEvent;
import com.tordelix.app.net.model.DeliveryMessage;
import com.tordelix.app.net.model.OrderInfo;
import com.tordelix.app.presenter.OrderResultPresenter;
import com.tordelix.app.presenter.OrderResultPresenterImpl;
import com.tordelix.app.util.PhoneUtils;

import de.greenrobot.event.EventBus;

public class OrderResultActivity extends BaseNetActivity implements View.OnClickListener, OrderResultView, VerifyPhoneListener {
    private String orderNo;

    private OrderResultPresenter presenter;

    private View verifyPhoneContainer;

    private TextView deliveryMessageView;

    private Button inviteButton;

    /**
     * Set only by showResultWithOrder; the verify-phone click reads its phone number.
     */
    private OrderInfo orderDetail;

    public static Intent newIntent(Context context, String orderNo) {
        Intent intent = new Intent(context, OrderResultActivity.class);
        intent.putExtra("extra.orderNo", orderNo);
        return intent;
    }

    /**
     * RESULT_OK is set before leaving, so a caller that started this screen for a result sees
     * success on a back press.
     */
    @Override
    protected void handleBack() {
        setResult(Activity.RESULT_OK);
        onBackPressed();
    }

    /**
     * The right title button has the home icon and opens the tab screen, the same target as the
     * shop button.
     */
    @Override
    protected void onRightButtonClick() {
        startActivity(TabTordelixActivity.newIntent(OrderResultActivity.this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verify_phone:
                // The verify button sits inside verifyPhoneContainer, which this code shows only
                // in the showResultWithOrder branch where the stored order has a non-empty phone.
                VerifyPhoneDialog.newInstance(orderDetail.getPhone()).show(getSupportFragmentManager(), "dialog");
                break;
            case R.id.btn_invite:
                // Inviting needs a signed-in user; otherwise the login screen opens instead.
                if (PhoneUtils.isLoggedIn()) {
                    startActivity(new Intent(this, InviteActivity.class)); 
                } else {
                    startActivity(new Intent(OrderResultActivity.this, LoginActivity.class));
                }
                break;
            case R.id.btn_order_detail:
                StringBuilder buff = new StringBuilder();
                // Builds the order-detail web page address by appending this screen's order number
                // as a query parameter; the page opens in the in-app web view with a localized
                // title.
                buff.append("http://m.shop.example/user_order_list_unreceive_detail/?order_no=");
                buff.append(orderNo);
                String url = buff.toString();
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", getString(R.string.str_order_detail_lable));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.btn_shop:
                startActivity(TabTordelixActivity.newIntent(OrderResultActivity.this));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        orderNo = getIntent().getStringExtra("extra.orderNo");
        // The event is posted before any view exists and carries the raw extra, which is null if
        // the intent had no order number.
        EventBus.getDefault().post(new OrderResultEvent(orderNo));

        setContentView(R.layout.activity_order_result);
        
        setTitle(R.string.order_result_title);
        setLeftButton(R.drawable.title_button_back, R.drawable.bg_actionbar_item); 
        setRightButton(R.drawable.tab_main_home, R.drawable.bg_actionbar_item);
            
        verifyPhoneContainer = findViewById(R.id.verify_phone_container);
        
        deliveryMessageView = (TextView) findViewById(R.id.tv_delivery_message);
        
        inviteButton = (Button) findViewById(R.id.btn_invite);
        
        findViewById(R.id.btn_verify_phone).setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        findViewById(R.id.btn_order_detail).setOnClickListener(this);
        findViewById(R.id.btn_shop).setOnClickListener(this);
        
        // The presenter is created and load is called only after every view field is assigned,
        // because its callbacks write into those views.
        presenter = new OrderResultPresenterImpl(getApplicationContext(), this, orderNo);
        presenter.load();
    }

    @Override
    protected void onPause() {
        // The presenter is paused before super.onPause and resumed after super.onResume, so it is
        // active only while the activity is in the resumed state; onStop and onStart follow the
        // same order.
        presenter.onPause();
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }
    @Override
    protected void onStop() {
        presenter.onStop();
        super.onStop();
    }

    @Override
    public void showResult(DeliveryMessage deliveryMsg) {
        // The message is parsed as HTML; a null or empty message clears the text as well as hiding
        // the view, which matters because resetVerifyState decides visibility from the text
        // length.
        if (deliveryMsg != null && !TextUtils.isEmpty(deliveryMsg.getMessage())) {
            deliveryMessageView.setText(Html.fromHtml(deliveryMsg.getMessage()));
            deliveryMessageView.setVisibility(View.VISIBLE);
        } else {
            deliveryMessageView.setText("");
            deliveryMessageView.setVisibility(View.GONE);
        }
        
        // Falls back to the built-in invite label when there is no delivery message or its button
        // text is empty.
        inviteButton.setText(deliveryMsg == null || TextUtils.isEmpty(deliveryMsg.getButtonText()) ?
                getString(R.string.str_order_result_invite) : deliveryMsg.getButtonText());
        
        verifyPhoneContainer.setVisibility(View.GONE);
        inviteButton.setBackgroundResource(R.drawable.btn_common_violet_button);
        inviteButton.setTextColor(getResources().getColor(R.color.common_button_text));
    }

    @Override
    public void showResultWithOrder(OrderInfo orderDetail, DeliveryMessage deliveryMsg) {
        this.orderDetail = orderDetail;
        
        inviteButton.setText(deliveryMsg == null || TextUtils.isEmpty(deliveryMsg.getButtonText()) ?
                getString(R.string.str_order_result_invite) : deliveryMsg.getButtonText());
        
        // With no order or no phone, the delivery message is the main content and the invite
        // button keeps the primary style. With a phone, the verification block is shown instead,
        // the message text is stored but hidden, and the invite button drops to the secondary
        // style.
        if (this.orderDetail == null || TextUtils.isEmpty(orderDetail.getPhone())) {
            if (deliveryMsg != null && !TextUtils.isEmpty(deliveryMsg.getMessage())) {
                deliveryMessageView.setText(Html.fromHtml(deliveryMsg.getMessage()));
                deliveryMessageView.setVisibility(View.VISIBLE);
            } else {
                deliveryMessageView.setText("");
                deliveryMessageView.setVisibility(View.GONE);
            }
            verifyPhoneContainer.setVisibility(View.GONE);
            inviteButton.setBackgroundResource(R.drawable.btn_common_violet_button);
            inviteButton.setTextColor(getResources().getColor(R.color.common_button_text));
        } else {
            if (deliveryMsg != null && !TextUtils.isEmpty(deliveryMsg.getMessage())) {
                deliveryMessageView.setText(Html.fromHtml(deliveryMsg.getMessage()));
            } else {
                deliveryMessageView.setText("");
            }
            verifyPhoneContainer.setVisibility(View.VISIBLE);
            // The view is hidden even when text was just set; the text is kept so resetVerifyState
            // can reveal it after verification.
            deliveryMessageView.setVisibility(View.GONE);
            inviteButton.setBackgroundResource(R.drawable.btn_common_second_button);
            inviteButton.setTextColor(getResources().getColor(R.color.common_second_button_text));
        }
    }

    /**
     * Loading start and finish need no visible change on this screen.
     */
    @Override
    public void onLoadingStarted() { 
    }

    @Override
    public void onLoadingFinished() { 
    }

    @Override
    public void resetVerifyState() {
        verifyPhoneContainer.setVisibility(View.GONE);
        // The message comes back only if an earlier show call stored non-empty text; otherwise it
        // keeps whatever visibility it had.
        if (deliveryMessageView.getText().length() > 0) {
            deliveryMessageView.setVisibility(View.VISIBLE);
        }
        inviteButton.setBackgroundResource(R.drawable.btn_common_violet_button);
        inviteButton.setTextColor(getResources().getColor(R.color.common_button_text));
    }
}
