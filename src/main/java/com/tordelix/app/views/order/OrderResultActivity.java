/*
 * Shows the screen that follows an order. The presenter is built from the order number in the
 * launching intent and calls back showData or showPhoneVerify. Each picks between a plain result
 * panel and an embedded delivery-interest form, sets the delivery message, and styles the invite
 * button green or orange. onCreate injects the views before anything touches them, then posts an
 * OrderFinishedEvent carrying the order number. The embedded fragment reports through
 * OnInterestCallback to toggle progress and restore the result panel, and the phone dialog reports
 * through VerifyPhoneListener.
 */
package com.tordelix.app.views.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.event.OrderFinishedEvent;
import com.tordelix.app.mvp.MvpLceActivity;
import com.tordelix.app.mvp.MvpPresenter;
import com.tordelix.app.net.api.ShareApi;
import com.tordelix.app.net.model.OrderResult;
import com.tordelix.app.net.model.UserInfo;
import com.tordelix.app.views.VerifyPhoneFragment;
import com.tordelix.app.views.account.OnInterestCallback;
import com.tordelix.app.views.home.TabTordelixActivity;
import com.tordelix.app.views.share.ShareProgressFragment;

import de.greenrobot.event.EventBus;

/**
 * Serves as its own LCE view for OrderResultPresenter and as the callback target for both the
 * verify-phone dialog and the embedded interest fragment, which casts its host activity to
 * OnInterestCallback.
 */
public class OrderResultActivity extends MvpLceActivity<OrderResult, OrderResultPresenter$OrderResultView, OrderResultPresenter> implements
        VerifyPhoneFragment.VerifyPhoneListener, OnInterestCallback,
        OrderResultPresenter$OrderResultView {

    /**
     * These fields are filled by the view injector in onCreate and set to null by its reset. They
     * are null before injection.
     */
    View orderResultContainer;

    FrameLayout deliverInterestContainer;

    View verifyPhoneView;

    TextView deliveryMessageView;

    View inviteButton;

    TextView inviteTextView;

    /**
     * The order number is stored under the key that newPresenter reads back, so the two must stay
     * in sync. A null orderNo is stored as-is and reaches the presenter.
     */
    public static Intent createIntent(final Context context, final String orderNo) {
        Intent intent = new Intent(context, OrderResultActivity.class);
        intent.putExtra("extra.orderNo", orderNo);
        return intent;
    }

    @Override
    protected OrderResultPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * After each call exactly one of the two panels is visible. A non-null deliver interest shows
     * the form fragment; anything else, including a null result, shows the plain panel.
     */
    @Override
    public void showData(OrderResult orderResult) {
        if (orderResult != null && orderResult.getDeliverInterest() != null) {
            orderResultContainer.setVisibility(View.GONE);
            deliverInterestContainer.setVisibility(View.VISIBLE);
            OrderResultDeliveryInterestFragment fragment = OrderResultDeliveryInterestFragment.newInstance(orderResult.getDeliverInterest());
            // replace swaps out any fragment already in the container, so a repeated call does not
            // stack forms.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.vDeliverInterestContainer, fragment).commit();
        } else {
            orderResultContainer.setVisibility(View.VISIBLE);
            deliverInterestContainer.setVisibility(View.GONE);
        }

        // The delivery message is HTML. When it is absent the text is set to empty, and
        // onVerifySuccess later uses that empty length to decide whether to reveal it.
        if (orderResult != null && !TextUtils.isEmpty(orderResult.getDeliveryMsg())) {
            deliveryMessageView.setText(Html.fromHtml(orderResult.getDeliveryMsg()));
            deliveryMessageView.setVisibility(View.VISIBLE);
        } else {
            deliveryMessageView.setText("");
            deliveryMessageView.setVisibility(View.GONE);
        }
        // With no phone check pending, the prompt stays hidden and the invite button takes the
        // green style.
        verifyPhoneView.setVisibility(View.GONE);
        inviteButton.setBackgroundResource(R.drawable.selector_green_button);
        inviteTextView.setTextColor(getResources().getColor(R.color.color_green));
        inviteTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_invite, 0, 0, 0);
    }

    @Override
    public void onVerifyFailed() {

    }

    /**
     * Reveals the message only if showPhoneVerify stored non-empty text. For example, a result
     * with no delivery message leaves length 0, so the view stays hidden.
     */
    @Override
    public void onVerifySuccess() {
        verifyPhoneView.setVisibility(View.GONE);
        if (deliveryMessageView.getText().length() > 0) {
            deliveryMessageView.setVisibility(View.VISIBLE);
        }
        inviteButton.setBackgroundResource(R.drawable.selector_green_button);
        inviteTextView.setTextColor(getResources().getColor(R.color.color_green));
        inviteTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_invite, 0, 0, 0);
    }

    /**
     * Chooses the panel the same way as showData, then styles by phone. A null user or empty phone
     * gets the green layout with no prompt; a known phone shows the verify prompt and an orange
     * invite button.
     */
    @Override
    public void showPhoneVerify(UserInfo userInfo, OrderResult orderResult) {
        if (orderResult != null && orderResult.getDeliverInterest() != null) {
            orderResultContainer.setVisibility(View.GONE);
            deliverInterestContainer.setVisibility(View.VISIBLE);
            OrderResultDeliveryInterestFragment fragment = OrderResultDeliveryInterestFragment.newInstance(orderResult.getDeliverInterest());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.vDeliverInterestContainer, fragment).commit();
        } else {
            orderResultContainer.setVisibility(View.VISIBLE);
            deliverInterestContainer.setVisibility(View.GONE);
        }

        // The early return keeps the green branch from falling through to the orange styling
        // below.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getPhone())) {
            if (orderResult != null && !TextUtils.isEmpty(orderResult.getDeliveryMsg())) {
                deliveryMessageView.setText(Html.fromHtml(orderResult.getDeliveryMsg()));
                deliveryMessageView.setVisibility(View.VISIBLE);
            } else {
                deliveryMessageView.setText("");
                deliveryMessageView.setVisibility(View.GONE);
            }
            verifyPhoneView.setVisibility(View.GONE);
            inviteButton.setBackgroundResource(R.drawable.selector_green_button);
            inviteTextView.setTextColor(getResources().getColor(R.color.color_green));
            inviteTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_invite, 0, 0, 0);
            return;
        }

        // The message is kept for later, but hidden while the verify prompt is shown
        if (orderResult != null && !TextUtils.isEmpty(orderResult.getDeliveryMsg())) {
            deliveryMessageView.setText(Html.fromHtml(orderResult.getDeliveryMsg()));
        } else {
            deliveryMessageView.setText("");
        }
        verifyPhoneView.setVisibility(View.VISIBLE);
        deliveryMessageView.setVisibility(View.GONE);
        // Orange styling marks the unverified state, and onVerifySuccess switches it back to
        // green.
        inviteButton.setBackgroundResource(R.drawable.selector_orange_button);
        inviteTextView.setTextColor(getResources().getColor(R.color.color_orange));
        inviteTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_invite_orange, 0, 0, 0);
    }

    /**
     * Passes the presenter's stored phone to the dialog. The outcome comes back through
     * onVerifySuccess, onVerifyFailed or onVerifyCanceled; the last two do nothing.
     */
    void showVerifyPhoneDialog() {
        VerifyPhoneFragment.newInstance(((OrderResultPresenter) presenter).getUserPhone()).show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onVerifyCanceled() {

    }

    /**
     * Called from the embedded fragment's showProgress. The fragment's progress therefore appears
     * as this activity's spinner, with empty text and no cancel on tap.
     */
    @Override
    public void onInterestSkipped() {
        super.showProgress("", false);
    }

    /**
     * The embedded form's progress ends here, hiding the spinner onInterestSkipped showed.
     */
    @Override
    public void dismissInterestProgress() {
        super.dismissProgress();
    }

    /**
     * Runs after the fragment's save succeeds. It shows a saved toast and switches back to the
     * plain panel, while the fragment stays inside the now hidden container.
     */
    @Override
    public void onInterestCancelled() {
        showToastView(getString(R.string.msg_save_success));
        orderResultContainer.setVisibility(View.VISIBLE);
        deliverInterestContainer.setVisibility(View.GONE);
    }

    void shareOrder() {
        ShareProgressFragment.newInstance(ShareApi.ShareType.HOME, "order").show(getSupportFragmentManager(), "progress");
    }

    void openOrderDetail() {
        Intent intent = OrderDetailActivity.createIntent(getContext(), ((OrderResultPresenter) presenter).getOrderNo());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    /**
     * Reports RESULT_OK on every back exit, including the title bar's back button, which routes
     * here.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_result);
        // Injection must come before any presenter callback that touches the view fields.
        ButterKnife.inject(this);
        // Posted on every onCreate, so a recreated activity (for example after rotation) posts the
        // event again. It dereferences presenter, so the presenter must exist once super.onCreate
        // returns.
        EventBus.getDefault().post(new OrderFinishedEvent(((OrderResultPresenter) presenter).getOrderNo()));
        setTitle(R.string.app_name);
        setTitleBadge(R.drawable.ic_cart, R.drawable.bg_title_button);
        setTitleIcon(R.drawable.ic_home, R.drawable.bg_title_button);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics session tracking pairs this call with the one in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onTitleRightClick() {
        startActivity(TabTordelixActivity.createIntent(this, TabTordelixActivity.HomeTab.HOME, false));
    }

    /**
     * The shopping tap opens the home tab the same way the title bar's right button does.
     */
    void initTitleBar() {
        Intent intent = TabTordelixActivity.createIntent(this, TabTordelixActivity.HomeTab.HOME, false);
        startActivity(intent);
    }

    /**
     * The key must match the one in createIntent. A missing extra gives a null order number.
     */
    protected OrderResultPresenter newPresenter() {
        String orderNo = getIntent().getStringExtra("extra.orderNo");
        return new OrderResultPresenter(orderNo);
    }
}
