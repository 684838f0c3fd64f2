/*
 * Shows one order's detail screen and routes the user's actions on it to an OrderDetailPresenter.
 * The presenter is built from the order number in the launch intent and pushes an OrderDetail
 * through showData into showOrderDetail, which fills the text fields, hides empty payment rows,
 * shows only the listed action buttons and refills the package list. Package and order buttons go
 * to the presenter, some after a confirmation dialog, and the presenter answers through the show
 * methods that open other screens. Successful results from three of those screens make the
 * presenter refresh, and orderChanged, saved across recreation, decides whether back returns
 * RESULT_OK.
 */
package com.tordelix.app.views.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.adapter.OrderPackageAdapter;
import com.tordelix.app.event.OrderFinishedEvent;
import com.tordelix.app.mvp.MvpLceActivity;
import com.tordelix.app.mvp.MvpPresenter;
import com.tordelix.app.net.model.OrderDetail;
import com.tordelix.app.net.model.OrderList;
import com.tordelix.app.views.cart.OrderChangePaymethodActivity;
import com.tordelix.app.views.goods.GoodsDetailActivity;
import com.tordelix.app.views.supportchat.SupportChatActivity;
import com.tordelix.app.widget.CustomDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderDetailActivity extends MvpLceActivity<OrderDetail, OrderDetailPresenter$OrderDetailView, OrderDetailPresenter> implements OrderDetailPresenter$OrderDetailView {
    /**
     * Filled by ButterKnife.inject in onCreate through the view injector; they stay null until
     * then, and reset nulls them again.
     */
    ListView packageListView;
    TextView orderNoView;
    TextView orderStatusView;
    TextView payMethodView;
    TextView createTimeView;
    TextView receiverNameView;
    TextView phoneView;
    TextView addressView;
    TextView deliveryTimeView;
    TextView totalCountView;
    TextView totalPriceView;
    TextView hercoinView;
    TextView walletView;
    TextView cashView;
    TextView cargoFeeView;
    TextView totalPayView;
    TextView remainTimeView;
    Button cancelOrderButton;
    View payContentView;
    View payButton;

    /**
     * The adapter is built in onCreate around packageItems, and showOrderDetail clears and refills
     * that same list object instead of replacing it, so the reference handed to the adapter stays
     * the one that changes.
     */
    private OrderPackageAdapter packageAdapter;
    private List<OrderDetail.Package> packageItems;
    /**
     * Set only by initTitleBar, kept across recreation through the saved state key, and reported
     * to the caller as RESULT_OK in onBackPressed.
     */
    private boolean orderChanged = false;

    /**
     * The order code goes under the "extra.order_no" key, which buildPresenter reads back; both
     * sides must use the same key.
     */
    public static Intent createIntent(Context context, String orderCode) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("extra.order_no", orderCode);
        return intent;
    }

    /**
     * Only the positive answer forwards the package position and button to the presenter; the
     * negative button has no listener and just closes the dialog. The title may be null, as the
     * CONFIRM case passes.
     */
    final void showActionDialog(String title, String message, final int position, final OrderList.DisplayButton button) {
        new CustomDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((OrderDetailPresenter) presenter).onPackageButtonClick(position, button);
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /**
     * Needs packageAdapter to exist, so onCreate calls it after building the adapter.
     */
    private void setupAdapterClickListener() {
        packageAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goods image opens the goods; other views carry an order action in their tags
                if (view.getId() == R.id.item_view) {
                    // The item view's untagged tag must hold an Integer position; a null tag would
                    // fail on unboxing.
                    int itemPosition = (Integer) view.getTag();
                    ((OrderDetailPresenter) presenter).showGoodsDetail(itemPosition, 0);
                } else {
                    int itemPosition = (Integer) view.getTag(R.id.tag_position);
                    // The button tag holds a constant name as a String; valueOf throws if it names
                    // no DisplayButton constant.
                    OrderList.DisplayButton button = OrderList.DisplayButton.valueOf((String) view.getTag(R.id.tag_button));
                    // CONFIRM, CANCEL_RETURN and CANCEL_GOODS go through a confirmation dialog
                    // first; any other button reaches the presenter directly.
                    if (OrderList.DisplayButton.CONFIRM.equals(button)) {
                        showActionDialog(null, getString(R.string.receive_hint), itemPosition, OrderList.DisplayButton.CONFIRM);
                    } else if (OrderList.DisplayButton.CANCEL_RETURN.equals(button)) {
                        showActionDialog(null, getString(R.string.cancel_refund_hint), itemPosition, OrderList.DisplayButton.CANCEL_RETURN);
                    } else if (OrderList.DisplayButton.CANCEL_GOODS.equals(button)) {
                        showActionDialog(getString(R.string.cancel_hint), getString(R.string.cancel_goods_hint), itemPosition, OrderList.DisplayButton.CANCEL_GOODS);
                    } else {
                        ((OrderDetailPresenter) presenter).onPackageButtonClick(itemPosition, button);
                    }
                }
            }
        });
    }

    public void showOrderDetail(OrderDetail detail) {
        // Every action button is hidden first and only the listed ones are shown again, so a
        // refresh never leaves a button from an earlier state visible. For example, display
        // buttons [PAY] shows the pay bar and pay button with cancel hidden, while an empty array
        // hides the whole pay bar.
        payContentView.setVisibility(detail.getDisplayButtons().length == 0 ? View.GONE : View.VISIBLE);
        cancelOrderButton.setVisibility(View.GONE);
        payButton.setVisibility(View.GONE);
        for (OrderList.DisplayButton button : detail.getDisplayButtons()) {
            if (button.equals(OrderList.DisplayButton.CANCEL_ORDER)) {
                cancelOrderButton.setVisibility(View.VISIBLE);
            } else if (button.equals(OrderList.DisplayButton.PAY)) {
                payButton.setVisibility(View.VISIBLE);
            }
        }
        orderNoView.setText(detail.getOrderNo());
        orderStatusView.setText(detail.getOrderStatus());
        payMethodView.setText(detail.getPaymentMethod());
        createTimeView.setText(detail.getCreateTime());
        receiverNameView.setText(detail.getReceiverName());
        phoneView.setText(detail.getPhone());
        addressView.setText(detail.getAddress());
        deliveryTimeView.setText(detail.getDeliveryTime());
        // The count is formatted through the piece_format string resource rather than shown raw.
        totalCountView.setText(getString(R.string.piece_format, detail.getCount()));
        totalPriceView.setText(detail.getTotalPrice());

        // Each payment row, label and value together, is hidden when its amount string is empty;
        // an empty wallet amount, for instance, hides both tv_wallet_label and walletView. These
        // getters must not return null, since isEmpty is called on them.
        findViewById(R.id.tv_herecoin_label).setVisibility(detail.getPaidByHercoin().isEmpty() ? View.GONE : View.VISIBLE);
        hercoinView.setVisibility(detail.getPaidByHercoin().isEmpty() ? View.GONE : View.VISIBLE);
        hercoinView.setText(detail.getPaidByHercoin());

        findViewById(R.id.tv_wallet_label).setVisibility(detail.getPaidByWallet().isEmpty() ? View.GONE : View.VISIBLE);
        walletView.setVisibility(detail.getPaidByWallet().isEmpty() ? View.GONE : View.VISIBLE);
        walletView.setText(detail.getPaidByWallet());

        findViewById(R.id.tv_cash_label).setVisibility(detail.getPaidByCoupon().isEmpty() ? View.GONE : View.VISIBLE);
        cashView.setVisibility(detail.getPaidByCoupon().isEmpty() ? View.GONE : View.VISIBLE);
        cashView.setText(detail.getPaidByCoupon());

        cargoFeeView.setText(detail.getCargoFee());
        totalPayView.setText(detail.getTotalPay());

        OrderDetail.Package[] packages = detail.getPackages();
        // Replaces the rows in place and tells the adapter to redraw; an order with no packages
        // leaves the list empty.
        packageItems.clear();
        packageItems.addAll(Arrays.asList(packages));
        packageAdapter.notifyDataSetChanged();
    }

    @Override
    protected OrderDetailPresenter createPresenter() {
        // Delegates to buildPresenter so a subclass can supply a different presenter.
        return buildPresenter();
    }

    @Override
    public void showData(OrderDetail data) {
        showOrderDetail((OrderDetail)data);
    }

    @Override
    public void showDeliveryInfo(String orderNo, String deliveryNo) {
        startActivity(PackageDeliveryActivity.createIntent(this, orderNo, deliveryNo));
    }

    @Override
    public void showRemainingTime(String remainingTime) {
        // Null or empty text hides the countdown view instead of showing a blank line.
        if (!TextUtils.isEmpty(remainingTime)) {
            remainTimeView.setText(remainingTime);
            remainTimeView.setVisibility(View.VISIBLE);
        } else {
            remainTimeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showGoodsDialog(String symbolId, String title) {
        // symbolId must be a decimal integer string; parseInt throws NumberFormatException
        // otherwise.
        Intent intent = GoodsDetailActivity.createIntentById(this, Integer.parseInt(symbolId), title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void showPayPage(String orderNo) {
        // Request codes 200, 201 and 202 must match the cases in onActivityResult.
        startActivityForResult(OrderChangePaymethodActivity.createIntent(this, orderNo), 200);
    }

    @Override
    public void showReturnInfo(String orderNo, String packageNo) {
        startActivityForResult(ReturnProgressDetailActivity.createIntent(this, orderNo, packageNo), 202);
    }

    @Override
    public void showReturnPage(String orderNo) {
        startActivityForResult(ApplyReturnActivity.createIntent(this, orderNo), 201);
    }

    protected OrderDetailPresenter buildPresenter() {
        // getStringExtra returns null when the intent lacks the key, and that null is passed on to
        // the presenter.
        String orderNo = getIntent().getStringExtra("extra.order_no");
        return new OrderDetailPresenter(orderNo);
    }

    /**
     * Bound to the pay view by the injector; unlike cancelling, paying needs no confirmation.
     */
    void onPayClicked() {
        ((OrderDetailPresenter) presenter).onOrderButtonClick(OrderList.DisplayButton.PAY);
    }

    /**
     * Cancelling the whole order is confirmed first; only the positive button sends CANCEL_ORDER
     * to the presenter.
     */
    void onCancelOrderClicked() {
        new CustomDialog.Builder(this)
                .setMessage(R.string.cancel_order_hint)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((OrderDetailPresenter) presenter).onOrderButtonClick(OrderList.DisplayButton.CANCEL_ORDER);
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results act: the payment screen (200) also posts an OrderFinishedEvent
        // with the presenter's order id before reloading, while return application (201) and
        // return progress (202) just reload. Cancelled results and other codes do nothing.
        switch (requestCode) {
            case 200:
                if (resultCode == RESULT_OK) {
                    EventBus.getDefault().post(new OrderFinishedEvent(((OrderDetailPresenter) presenter).getOrderId()));
                    ((OrderDetailPresenter) presenter).refresh();
                }
                break;
            case 201:
                if (resultCode == RESULT_OK) {
                    ((OrderDetailPresenter) presenter).refresh();
                }
                break;
            case 202:
                if (resultCode == RESULT_OK) {
                    ((OrderDetailPresenter) presenter).refresh();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Without a change no result is set here, so the caller gets whatever result was set
        // before, if any.
        if (orderChanged) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.inject, since the injector finds every
        // required view in it and fails on a missing one.
        setContentView(R.layout.ac_order_detail);
        ButterKnife.inject(this);

        setTitle(R.string.order_detail_activity_title);
        setTitleBadge(R.drawable.btn_service_pressed, R.drawable.transparent_selector);
        setTitleIcon(R.drawable.selector_topbar_share, R.drawable.transparent_selector);

        // Restores the flag after recreation so a change made before it is still reported on back.
        if (savedInstanceState != null) {
            orderChanged = savedInstanceState.getBoolean("saved.order_changed");
        }

        // Runs after inject because packageListView must already be bound.
        packageItems = new ArrayList<>();
        packageAdapter = new OrderPackageAdapter(this, packageItems);
        packageListView.setAdapter(packageAdapter);
        setupAdapterClickListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume in onResume for the analytics session.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("saved.order_changed", orderChanged);
    }

    @Override
    protected void onTitleRightClick() {
        // The title's right icon opens support chat in a new task.
        Intent intent = new Intent(this, SupportChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void initTitleBar() {
        // Marks the order as changed, so leaving with back returns RESULT_OK.
        orderChanged = true;
    }
}
