/*
 * Shows the shopping cart as a tab: a list of cart goods with a header, a foot view of prices and
 * payment options, a section of goods that can be added back, and two empty-state screens. The
 * fragment creates a CartPresenterImpl with itself as the view. Listeners pass user actions to the
 * presenter, and the presenter calls the CartView methods here to redraw lists, totals and
 * visibility, or to open dialogs and activities. The goods and re-add lists are single ArrayList
 * instances owned here, shared with their adapters and refilled in place. Lifecycle calls go on to
 * the presenter, EventBus registration runs from onStart to onStop, and the request code of each
 * started activity decides what onActivityResult does.
 */
package com.tordelix.app.views;

import com.tordelix.app.ui.CartFootView$OnCheckListener;
import com.tordelix.app.widget.NumberPicker$OnNumberChangedListener;
import com.tordelix.app.widget.NetErrorView$OnNetErrorListener;
import com.tordelix.app.ui.CartFootView$OnCartFootListener;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.adapter.CartAdapter;
import com.tordelix.app.adapter.CartReAddAdapter;
import com.tordelix.app.event.CartCountEvent;
import com.tordelix.app.net.api.CartApi$AddOrderBuilder$DeliveryTime;
import com.tordelix.app.net.model.AddOrderResult;
import com.tordelix.app.net.model.Cart;
import com.tordelix.app.net.model.CartDetail;
import com.tordelix.app.net.model.UserInfo;
import com.tordelix.app.presenters.CartPresenter;
import com.tordelix.app.presenters.CartPresenterImpl;
import com.tordelix.app.ui.CartFootView;
import com.tordelix.app.ui.WeixinPayExplainDialog;
import com.tordelix.app.util.PriceUtils;
import com.tordelix.app.util.Utils;
import com.tordelix.app.views.account.BindPhoneActivity;
import com.tordelix.app.views.account.LoginActivity;
import com.tordelix.app.views.address.DeliveryAddressActivity;
import com.tordelix.app.views.cart.CartChangePaymethodActivity;
import com.tordelix.app.views.coupon.UseCouponActivity;
import com.tordelix.app.views.goods.GoodsDetailActivity;
import com.tordelix.app.views.home.TabTordelixActivity;
import com.tordelix.app.views.supportchat.SupportChatActivity;
import com.tordelix.app.widget.CustomDialog;
import com.tordelix.app.widget.NetErrorView;
import com.tordelix.app.widget.NumberPicker;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TabCart extends BaseNetTab implements View.OnClickListener, CartView {

    /**
     * Backing list for cartAdapter; it is created once in onCreate and then cleared and refilled
     * in place, so the adapter keeps seeing the same instance.
     */
    private List<CartDetail.CartAllGoods.CartSingleGoods> goods;

    /**
     * Shared by readdAdapter and readdEmptyAdapter, so one refill serves both the re-add section
     * inside the list and the empty-cart re-add screen.
     */
    private List<CartDetail.CartAllGoods.CartSingleGoods> readdGoods;

    private View contentView;

    private View headerView;

    private View checkoutBar;

    /**
     * Shown when the cart has no goods and nothing to re-add; emptyWithReaddView is used instead
     * when there are no goods but re-add goods exist.
     */
    private View emptyView;

    private View emptyWithReaddView;

    private TextView checkAllText;

    private TextView totalPriceView;

    private ListView listView;

    private View readdContainer;

    private TextView tipText;

    private CartFootView footView;

    /**
     * Used to build intents, inflaters and adapters throughout the fragment.
     */
    Context appContext;

    CartAdapter cartAdapter;

    private CartReAddAdapter readdAdapter;

    private CartReAddAdapter readdEmptyAdapter;

    CartPresenter presenter;

    /**
     * Mirrors the last value passed to setSelected and is passed on to the presenter.
     */
    private boolean editMode = false;

    @Override
    public String getTabTitle(Context context) {
        return context.getResources().getString(R.string.app_name);
    }

    @Override
    public String getActivityTitle(Context context) {
        return context.getResources().getString(R.string.app_name);
    }

    /**
     * Reads the cart count held by the application object.
     */
    @Override
    public int getBadgeCount() {
        return TordeLixApplication.getInstance().getCartCount();
    }

    @Override
    public int getNormalIconRes() {
        return R.drawable.tab_cart;
    }

    @Override
    public int getSelectedIconRes() {
        return R.drawable.tab_cart_press;
    }

    @Override
    public int getNormalBackgroundRes() {
        return android.R.color.transparent;
    }

    @Override
    public int getSelectedBackgroundRes() {
        return android.R.color.transparent;
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.tab_cart, container, true);
    }

    /**
     * True when the top edge of the foot view's bottom bar is above the top edge of the content
     * view. Both rectangles come from getLocationOnScreen, so the check still works while the foot
     * view scrolls as a list footer. Example: bar top 300 and content top 400 gives true, and bar
     * top 500 gives false.
     */
    final boolean isFootViewAboveContent() {

        int[] location = new int[2];
        View v = footView.findViewById(R.id.layout_bottom_bar);
        v.getLocationOnScreen(location);
        Rect rectFoot = new Rect(location[0], location[1],
                location[0] + v.getWidth(),
                location[1] + v.getHeight());

        // 获取compound control的上下左右坐标
        contentView.getLocationOnScreen(location);
        Rect rectContent = new Rect(location[0], location[1],
                location[0] + contentView.getWidth(),
                location[1] + contentView.getHeight());

        return rectFoot.top < rectContent.top;
    }

    private void bindListeners() {
        // Prices are reloaded only when scrolling stops with the foot bar above the content view;
        // nothing happens during the scroll itself.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (isFootViewAboveContent()) {
                        presenter.reloadPrices();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        headerView.findViewById(R.id.choose_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Each foot callback goes to the presenter or opens a screen. The wallet and coin cases
        // log an analytics event only when the new value is true, and the coupon case always logs
        // one.
        footView.setOnUseHerCoinListener(new CartFootView$OnCartFootListener() {
            @Override
            public void onWalletChanged(boolean useCoin) {
                presenter.setShowCoupon(useCoin);
                if (useCoin) {
                    Utils.trackEvent(appContext, "cart_use_wallet");
                }
            }

            @Override
            public void onCouponClick() {
                presenter.refreshCart();
                Utils.trackEvent(appContext, "cart_use_coupon");
            }

            @Override
            public void onHerCoinChanged(boolean result) {
                presenter.setItemsChecked(result);
                if (result) {
                    Utils.trackEvent(appContext, "cart_use_coin");
                }
            }

            // Opens LoginActivity with request code 10; a RESULT_OK reply reloads the cart in
            // onActivityResult.
            @Override
            public void onSubmitClick() {
                Intent intent = new Intent(appContext, LoginActivity.class);
                startActivityForResult(intent, 10);
            }

            @Override
            public void onAddressClick() {
                presenter.submitOrder();
            }

            @Override
            public void onPaymentChanged(Cart.PaymentDetail paymentDetail) {
                presenter.applyPaymentDetail(paymentDetail);
            }

            @Override
            public void onPriceDetailClick() {
                showConfirmDialog();
            }
        });

        // Each clickable child carries its row position as an Integer tag set by the adapter; a
        // view without that tag would fail on the unboxing cast.
        cartAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                switch (v.getId()) {
                    case R.id.image_view_cart_goods:
                        presenter.selectItem(position);
                        break;

                    // The position is checked against the adapter count before the goods name is
                    // read for the dialog; deletion waits until the user confirms.
                    case R.id.remove_goods_button:
                        if (position >= 0 && position < cartAdapter.getCount()) {
                            String goodsName = cartAdapter.getGoods(position).getGoodsName();
                            showDeleteConfirm(goodsName, position);
                        }
                        break;
                }

            }
        });

        // The picker view is tagged with its row position, and the new count goes to the
        // presenter, which drives any redraw.
        cartAdapter.setNumberChangedListener(new NumberPicker$OnNumberChangedListener() {
            @Override
            public void onNumberChanged(View view, int number) {
                int position = (Integer) view.getTag();
                presenter.changeItemCount(position, number);
            }
        });

        // The same three actions are wired on both re-add adapters, so a row behaves the same
        // inside the cart list and on the empty-with-re-add screen.
        readdAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                switch (v.getId()) {

                    case R.id.gift_pack_thumbnail:
                        presenter.selectPaymentMethod(position);
                        break;
                    case R.id.add_button:
                        presenter.removeCoupon(position);
                        break;
                    case R.id.delete_button:
                        presenter.setItemStock(position);
                        break;
                }
            }
        });

        readdEmptyAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                switch (v.getId()) {

                    case R.id.gift_pack_thumbnail:
                        presenter.selectPaymentMethod(position);
                        break;
                    case R.id.add_button:
                        presenter.removeCoupon(position);
                        break;
                    case R.id.delete_button:
                        presenter.setItemStock(position);
                        break;
                }
            }
        });
        emptyView.findViewById(R.id.go_to_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = TabTordelixActivity.createIntent(appContext, TabTordelixActivity.HomeTab.HOME, false);
                startActivity(intent);
            }
        });
        // Retry reloads the cart, and settings opens the system network settings.
        netErrorView.setOnNetErrorListener(new NetErrorView$OnNetErrorListener() {
            @Override
            public void onRetry() {
                presenter.loadCart();
            }

            @Override
            public void onSettings() {
                Utils.openNetworkSettings(appContext);
            }
        });
    }

    /**
     * Only the positive button acts; the negative button has a null listener, so it just closes
     * the dialog.
     */
    final void showConfirmDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_title_clear_cart)
                .setMessage(R.string.dialog_msg_clear_cart)
                .setPositiveButton(R.string.clear, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.clearCart();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Choosing login here uses request code 11. On RESULT_OK, onActivityResult calls
     * showEmptyState, which opens DeliveryAddressActivity with request code 10, and that result in
     * turn reloads the cart.
     */
    private void showLoginDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(R.string.add_cart_login_tip_title)
                .setMessage(R.string.add_cart_login_tip)
                .setPositiveButton(R.string.login_and_buy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(appContext, LoginActivity.class);
                        startActivityForResult(intent, 11);
                    }
                })
                .show();
    }

    /**
     * Called by the presenter through CartView; here it shows the login dialog.
     */
    @Override
    public void showLoading() {
        showLoginDialog();
    }

    /**
     * Request code 202 with RESULT_OK reloads the cart.
     */
    @Override
    public void hideLoading() {
        // 跳转选择优惠券界面
        Intent intent = new Intent(appContext, UseCouponActivity.class);
        startActivityForResult(intent, 202);
    }

    /**
     * position is final so the dialog listener can capture it; it keeps the index from the moment
     * the dialog opened.
     */
    private void showDeleteConfirm(String goodsName, final int position) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_title_delete_cart)
                .setMessage(R.string.dialog_msg_delete_cart)
                .setPositiveButton(R.string.clear, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.deleteItem(position);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for onCreate, which runs after onAttach and builds the presenter and adapters with
        // this context.
        this.appContext = activity.getApplicationContext();
    }

    @Override
    public void onClick(View v) {
        // Only the checkout button is registered with this listener, in onViewCreated.
        switch (v.getId()) {
            case R.id.btn_to_checkout:
                presenter.checkout();
                break;
        }
    }

    /**
     * Redraws the whole cart from a full result. Null hides the list and shows only emptyView.
     * Otherwise both lists are refilled and the visible state is chosen. With goods present, the
     * list and foot are shown, and readdContainer is visible only when re-add goods exist. With no
     * goods, emptyWithReaddView or emptyView is shown, depending on whether there are re-add
     * goods. Example: 0 goods and 2 re-add goods shows emptyWithReaddView.
     */
    @Override
    public void showCartDetail(CartDetail cartDetail) {
        if (cartDetail == null) {
            contentView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        CartDetail.CartAllGoods.CartSingleGoods[] goodsList = cartDetail.getCartAllGoods().getSingleGoodses();
        goods.clear();
        goods.addAll(Arrays.asList(goodsList));
        cartAdapter.notifyDataSetChanged();

        // Both re-add adapters read readdGoods, so each one is notified.
        CartDetail.CartAllGoods.CartSingleGoods[] readdList = cartDetail.getReaddGoodses();
        readdGoods.clear();
        readdGoods.addAll(Arrays.asList(readdList));
        readdAdapter.notifyDataSetChanged();
        readdEmptyAdapter.notifyDataSetChanged();

        if (goods.size() == 0) {
            contentView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            if (readdGoods.size() > 0) {
                emptyView.setVisibility(View.GONE);
                emptyWithReaddView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                emptyWithReaddView.setVisibility(View.GONE);;
            }
        } else {
            footView.updateCart(cartDetail);
            // The sum goes through its string form into a BigDecimal and then to a double for
            // PriceUtils.formatPrice.
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(cartDetail.getCartAllGoods().getSumPay()));
            double totalPrice = bigDecimal.doubleValue();
            totalPriceView.setText(PriceUtils.formatPrice(totalPrice));
            contentView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            emptyWithReaddView.setVisibility(View.GONE);
            if (readdGoods.size() > 0) {
                readdContainer.setVisibility(View.VISIBLE);
            } else {
                readdContainer.setVisibility(View.GONE);
            }
        }

        ((TabMainActivity) getActivity()).updateTabView();
    }

    @Override
    public void showTotalPrice() {
        new WeixinPayExplainDialog(getActivity()).show();
    }

    /**
     * Offers phone verification before checkout, prefilled when the stored user info has a
     * non-empty phone. Only success goes on to presenter.checkout; failure and cancel do nothing
     * here.
     */
    @Override
    public void showCheckoutDialog() {
        UserInfo userInfo = TordeLixApplication.getInstance().getUserInfo();
        VerifyPhoneFragment verifyPhoneFragment;
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getPhone())) {
            verifyPhoneFragment = VerifyPhoneFragment.newInstance(userInfo.getPhone());
        } else {
            verifyPhoneFragment = VerifyPhoneFragment.newInstance();
        }
        verifyPhoneFragment.setVerifyPhoneListener(new VerifyPhoneFragment.VerifyPhoneListener() {

            @Override
            public void onVerifySuccess() {
                presenter.checkout();
            }

            @Override
            public void onVerifyFailed() {

            }

            @Override
            public void onVerifyCanceled() {

            }
        });
        verifyPhoneFragment.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    @Override
    public void showOrderResult(AddOrderResult addOrderResult) {
        // Builds the payment-method screen from the order result and sets its action string
        // explicitly.
        Intent intent = CartChangePaymethodActivity.createIntent(appContext, addOrderResult);
        intent.setAction("action.change_paymethod");
        startActivity(intent);
    }

    /**
     * The dialog is titled with the payment method's name and shows the remark as its body. The
     * positive button checks out, and the negative button only closes the dialog.
     */
    @Override
    public void showPaymentDetail(Cart.PaymentDetail paymentDetail, String remark) {
        String title = getString(R.string.dialog_title_paymethod, paymentDetail.getName());

        new CustomDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(remark)
                .setPositiveButton(R.string.goto_paymethod, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.checkout();
                    }
                })
                .setNegativeButton(R.string.to_choose_paymethod, null)
                .show();
    }

    @Override
    public void showItemError(int itemId, String name) {
        Intent intent = GoodsDetailActivity.createIntentById(appContext, itemId, name);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void scrollToTop(boolean smooth) {
        if (smooth) {
            listView.smoothScrollToPosition(0);
        } else {
            listView.setSelection(0);
        }
    }

    /**
     * Updates the foot and total after a change to one row, then removes that row from the
     * adapter, with animation when it is on screen. Unlike showCartDetail, it does not refill
     * goods or readdGoods, so the empty-state choice uses readdGoods from the last full load.
     */
    @Override
    public void updateCartItem(int position, CartDetail cartDetail) {
        if (cartDetail == null) {
            contentView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }

        if (cartDetail.getCartAllGoods().getSingleGoodses().length == 0) {
            contentView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            if (readdGoods.size() > 0) {
                emptyView.setVisibility(View.GONE);
                emptyWithReaddView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                emptyWithReaddView.setVisibility(View.GONE);
            }
        } else {
            footView.updateCart(cartDetail);
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(cartDetail.getCartAllGoods().getSumPay()));
            double totalPrice = bigDecimal.doubleValue();
            totalPriceView.setText(PriceUtils.formatPrice(totalPrice));
            // The goods adapter's count, not the list's header/footer wrapper, bounds a goods
            // position.
            if (position >= 0 && position < cartAdapter.getCount()) {
                // Subtracts the header count from the first visible list position to get a goods
                // index, then finds the row's child index. Example: first visible position 3 with
                // one header gives firstIndex 2, so goods position 4 is child 2. With the header
                // visible, firstIndex is -1 and goods 0 is child 1.
                int firstIndex = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
                int viewIndex = position - firstIndex;
                if (viewIndex >= 0 && viewIndex < listView.getChildCount()) {
                    View view = listView.getChildAt(viewIndex);
                    cartAdapter.removeWithAnimation(view, position);
                } else {
                    // A row that is off screen has no child view to animate.
                    cartAdapter.removeItem(position);
                }
            }
            contentView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            emptyWithReaddView.setVisibility(View.GONE);;
        }

        ((TabMainActivity) getActivity()).updateTabView();
    }

    /**
     * Refreshes only the foot and the total; the list rows are left as they are.
     */
    @Override
    public void removeCartItem(CartDetail cartDetail) {
        footView.updateCart(cartDetail);
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(cartDetail.getCartAllGoods().getSumPay()));
        double totalPrice = bigDecimal.doubleValue();
        totalPriceView.setText(PriceUtils.formatPrice(totalPrice));
    }

    /**
     * The foot's payment section follows the all-checked state, and the label offers the opposite
     * action.
     */
    @Override
    public void setAllChecked(boolean checked) {
        footView.setPaymentVisible(checked);
        checkAllText.setText(checked ? R.string.un_select_all : R.string.select_all);
    }

    @Override
    public void setCheckoutEnabled(boolean enabled) {
        footView.setWalletChecked(enabled);
    }

    /**
     * Reloads only when the tab is selected while editMode is false, so two selections in a row
     * load once. editMode then takes the new selection value.
     */
    @Override
    public void setSelected(boolean isSelected) {
        // Coming to the tab shows the server's cart.
        if (isSelected && !editMode && presenter != null) {
            presenter.loadCart();
        }
        this.editMode = isSelected;
        if (presenter != null) {
            presenter.setEditMode(editMode);
        }
    }

    @Override
    public boolean setOnCheckListener(CartFootView$OnCheckListener listener) {
        return footView.submit(listener);
    }

    @Override
    public void refreshCart() {
        showMessage(appContext.getString(R.string.notice_refresh_cart));
        // The list count includes the header and three footers, so count minus 2 is the footer
        // that wraps readdContainer. Example: one header, three goods and three footers give count
        // 7, and the list scrolls to position 5.
        listView.smoothScrollToPosition(listView.getCount() - 2);
    }

    /**
     * Works like showCartDetail but refreshes only goods and marks groupPosition as selected in
     * the adapter. It leaves readdGoods and readdContainer unchanged.
     */
    @Override
    public void showCartItem(int groupPosition, CartDetail cartDetail) {
        if (cartDetail == null) {
            contentView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        CartDetail.CartAllGoods.CartSingleGoods[] goodsList = cartDetail.getCartAllGoods().getSingleGoodses();
        goods.clear();
        goods.addAll(Arrays.asList(goodsList));
        cartAdapter.setSelectedPosition(groupPosition);
        cartAdapter.notifyDataSetChanged();

        if (goods.size() == 0) {
            contentView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            if (readdGoods.size() > 0) {
                emptyView.setVisibility(View.GONE);
                emptyWithReaddView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                emptyWithReaddView.setVisibility(View.GONE);
            }
        } else {
            footView.updateCart(cartDetail);
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(cartDetail.getCartAllGoods().getSumPay()));
            double totalPrice = bigDecimal.doubleValue();
            totalPriceView.setText(PriceUtils.formatPrice(totalPrice));
            contentView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            emptyWithReaddView.setVisibility(View.GONE);;
        }
    }

    /**
     * Puts the given string into tipText as text; nothing is opened.
     */
    @Override
    public void openWebUrl(String url) {
        tipText.setText(url);
    }

    /**
     * Opens DeliveryAddressActivity with true and request code 10, so RESULT_OK reloads the cart.
     */
    @Override
    public void showEmptyState() {
        Intent intent = DeliveryAddressActivity.createIntent(appContext, true);
        startActivityForResult(intent, 10);
    }

    /**
     * Uses request code 201; on RESULT_OK, onActivityResult calls presenter.setLoading(true).
     */
    @Override
    public void showErrorState() {
        Intent intent = BindPhoneActivity.createBindIntent(appContext);
        startActivityForResult(intent, 201);
    }

    /**
     * Dispatches on request code and ignores any result other than RESULT_OK. Codes 10, 12 and 202
     * reload the cart, 11 continues to showEmptyState, and 201 turns loading on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.loadCart();
            }
        } else if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                showEmptyState();
            }
        } else if (requestCode == 12) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.loadCart();
            }
        } else if (requestCode == 201){
            if (resultCode == Activity.RESULT_OK) {
                presenter.setLoading(true);
            }
        } else if (requestCode == 202){
            if (resultCode == Activity.RESULT_OK) {
                presenter.loadCart();
            }
        }
    }

    /**
     * Looks the dialog up by tag first, so a second call while it is showing does not add another.
     * The VerifyWalletEvent handled in onEvent below sets loading from its status.
     */
    @Override
    public void showRemark(String remark) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("verify_wallet_dialog");
        if (fragment == null) {
            fragment = VerifyWalletFragment.newInstance(remark);
            ((VerifyWalletFragment) fragment).show(fragmentManager, "verify_wallet_dialog");
        }
    }

    /**
     * Builds the list with one header, then three footers in order: the foot view, a LinearLayout
     * holding readdContainer, and a 55.5dp blank spacer. The two empty views are added to the
     * list's parent, which must be a ViewGroup, and start hidden. presenter.onViewCreated is
     * called last, after every view and listener exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(R.id.list_content);
        checkAllText = (TextView) view.findViewById(R.id.check_all_text);
        totalPriceView = (TextView) view.findViewById(R.id.total_price);
        footView = new CartFootView(getActivity());
        checkoutBar = footView.findViewById(R.id.layout_checkout);

        listView = (ListView) view.findViewById(R.id.list_cart);
        // Inflated against listView for its layout params but not attached; it goes into the
        // footer wrapper below.
        readdContainer = LayoutInflater.from(appContext).inflate(R.layout.readd_container, listView, false);
        ListView header = (ListView) readdContainer.findViewById(R.id.list_readd);
        header.setAdapter(readdAdapter);

        LayoutInflater inflater = LayoutInflater.from(appContext);
        headerView = inflater.inflate(R.layout.layout_header_cart, listView, false);
        listView.addHeaderView(headerView, null, false);
        listView.addFooterView(footView, null, false);

        LinearLayout linearLayout = new LinearLayout(appContext);
        linearLayout.addView(readdContainer);
        // readdContainer is shown and hidden inside this wrapper, while the wrapper itself stays
        // in the list.
        listView.addFooterView(linearLayout, null, false);

        View view1 = new View(getActivity());
        // Converts 55.5dp to pixels for the current density; at density 2.0 the spacer is 111
        // pixels tall.
        view1.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55.5f, appContext.getResources().getDisplayMetrics())));
        listView.addFooterView(view1, null, false);

        emptyView = inflater.inflate(R.layout.tab_cart_empty, (ViewGroup) listView.getParent(), false);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        emptyWithReaddView = inflater.inflate(R.layout.tab_cart_empty_readd, (ViewGroup) listView.getParent(), false);
        emptyWithReaddView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(emptyWithReaddView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // This second re-add list uses readdEmptyAdapter over the same readdGoods.
        ListView header1 = (ListView) emptyWithReaddView.findViewById(R.id.list_readd);
        header1.setAdapter(readdEmptyAdapter);

        // Set after addHeaderView, which older Android versions require to be called before
        // setAdapter.
        listView.setAdapter(cartAdapter);
        tipText = (TextView) view.findViewById(R.id.tip_pray);
        bindListeners();
        view.findViewById(R.id.btn_to_checkout).setOnClickListener(this);
        presenter.onViewCreated();
    }

    /**
     * The presenter and adapters are created before the view exists, and onViewCreated attaches
     * them later. The two re-add adapters differ only in their row layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CartPresenterImpl(appContext, this);
        this.goods = new ArrayList<CartDetail.CartAllGoods.CartSingleGoods>();
        cartAdapter = new CartAdapter(appContext, goods);
        this.readdGoods = new ArrayList<CartDetail.CartAllGoods.CartSingleGoods>();
        readdAdapter = new CartReAddAdapter(appContext, readdGoods, R.layout.item_group_cart_coupon);
        readdEmptyAdapter = new CartReAddAdapter(appContext, readdGoods, R.layout.item_group_cart_coupon2);
    }

    /**
     * EventBus delivers this through the onEvent naming while the fragment is registered between
     * onStart and onStop.
     */
    public void onEvent(CartCountEvent event) {
        ((TabMainActivity) getActivity()).updateTabView();
    }

    /**
     * SUCCESSED turns loading on, while FAILED and CANCELD turn it off.
     */
    public void onEvent(VerifyWalletFragment.VerifyWalletEvent event) {
        switch(event.status) {
            case SUCCESSED:
                presenter.setLoading(true);
                break;
            case FAILED:
            case CANCELD:
                presenter.setLoading(false);
                break;
        }
    }

    /**
     * The presenter pauses before the fragment's own onPause, and page tracking ends after it.
     */
    @Override
    public void onPause() {
        presenter.onPause();
        super.onPause();
        MobclickAgent.onPageEnd(TabCart.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
        MobclickAgent.onPageStart(TabCart.class.getSimpleName());
    }

    /**
     * Registration here pairs with unregistration in onStop, so events reach onEvent only while
     * the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        presenter.onStart();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        presenter.onStop();
        super.onStop();
    }

    /**
     * Every tab start reloads the cart.
     */
    @Override
    public void onTabStart() {
        presenter.loadCart();
    }

    /**
     * Opens SupportChatActivity in a new task each time the tab becomes visible.
     */
    @Override
    public void onTabVisible() {
        Intent intent = new Intent(appContext, SupportChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Delivery time comes from the foot view's current selection.
     */
    @Override
    public CartApi$AddOrderBuilder$DeliveryTime getDeliveryTime() {
        return footView.getDeliveryTime();
    }

    /**
     * Shows a toast with 0 as the duration argument.
     */
    @Override
    public void showMessage(String message) {
        showToast(message, 0);
    }

}
