/*
 * Shopping cart screen that shows the cart goods and a separate "buy again" list. It keeps the
 * visible state in step with data pushed by a CartPresenter and turns taps into presenter calls or
 * activity launches. Lifecycle callbacks are forwarded to the presenter, and the fragment is
 * registered on the default EventBus between onStart and onStop, so wallet-verification events
 * only arrive while it is started. Each CartDetail the presenter hands back refills two shared
 * lists behind three adapters, then picks one of three layouts: the cart list with its footers,
 * the buy-again-only empty view, or the plain empty view. Screens opened for a result report back
 * through onActivityResult by request code, usually reloading the cart.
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
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.adapter.CartAdapter;
import com.tordelix.app.adapter.CartReAddAdapter;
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
import com.tordelix.app.widget.CustomDialog;
import com.tordelix.app.widget.NetErrorView;
import com.tordelix.app.widget.NumberPicker;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CartFragment extends BaseNetFragment implements View.OnClickListener,
        CartView {

    /**
     * Application context captured in onAttach. onCreate passes it to the presenter and adapters,
     * so onAttach must have run before onCreate.
     */
    Context context2;
    CartPresenter presenter;
    CartAdapter adapter;
    /**
     * This list instance is handed to CartAdapter in onCreate. showCartDetail and showCartItem
     * clear and refill it in place, so the adapter keeps working on the same instance and never
     * needs a new list.
     */
    private List<CartDetail.CartAllGoods.CartSingleGoods> goods;
    /**
     * Shared by readdAdapter and readdEmptyAdapter, so every refill notifies both adapters.
     */
    private List<CartDetail.CartAllGoods.CartSingleGoods> readdGoods;
    private ListView listView;
    private TextView totalPriceText;
    private View footBar;
    private View contentView;
    private View emptyView;
    private View readdEmptyView;
    private View headerView;
    private TextView couponText;
    /**
     * Same data as readdAdapter but with the empty-state item layout. It feeds the list inside
     * readdEmptyView, which is shown when the cart has no goods but buy-again goods exist.
     */
    private CartReAddAdapter readdEmptyAdapter;
    private View readdFooter;
    private CartFootView footView;
    /**
     * Feeds the nested list inside readdFooter, below the cart rows.
     */
    private CartReAddAdapter readdAdapter;
    private TextView toggleText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The application context, not the activity, is what the presenter and adapters receive in
        // onCreate.
        context2 = activity.getApplicationContext();
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is handled; onViewCreated registers this fragment as its
        // listener.
        switch (v.getId()) {
            case R.id.a_fragment_view_cart_submit_bt_text:
                presenter.checkout();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adapters start over empty lists; later CartDetail refills populate them.
        presenter = new CartPresenterImpl(context2, this);
        goods = new ArrayList<CartDetail.CartAllGoods.CartSingleGoods>();
        adapter = new CartAdapter(context2, goods);
        readdGoods = new ArrayList<CartDetail.CartAllGoods.CartSingleGoods>();
        readdAdapter = new CartReAddAdapter(context2, readdGoods,
                R.layout.fragment_cart_readd_footer);
        readdEmptyAdapter = new CartReAddAdapter(context2, readdGoods,
                R.layout.fragment_cart_readd_empty_item);
    }

    /**
     * EventBus delivers events to methods named onEvent while this fragment is registered. Cancel
     * and failure clear the presenter's loading flag, success sets it, and any other status is
     * ignored.
     */
    public void onEvent(VerifyWalletFragment.VerifyWalletEvent evt) {
        switch (evt.status) {

            case CANCELD:
            case FAILED:
                presenter.setLoading(false);
                break;

            case SUCCESSED:
                presenter.setLoading(true);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPause() {
        presenter.onPause();
        super.onPause();
        MobclickAgent.onPageEnd(CartFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, after onStart has already started the presenter.
        presenter.setSelectAll(true);
        MobclickAgent.onPageStart(CartFragment.class.getSimpleName());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop. Registering the same subscriber twice without
        // unregistering makes EventBus throw, so the two calls must stay in these matching
        // callbacks.
        EventBus.getDefault().register(this);
        presenter.onStart();
    }

    @Override
    public void onStop() {
        // Unregistering first stops events reaching the fragment while the presenter is stopping.
        EventBus.getDefault().unregister(this);
        presenter.onStop();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list gets one header and three footers, in this order: footView, the buy-again
        // wrapper, then a bottom spacer. refreshCart relies on that order.
        contentView = view
                .findViewById(R.id.a_fragment_view_cart_conetnt_view);
        toggleText = (TextView) view
                .findViewById(R.id.a_fragment_view_cart_choise_all_text);
        totalPriceText = (TextView) view
                .findViewById(R.id.a_fragment_view_cart_submit_price);
        // Built in code and added as the first footer. Its fragment_cart_foot_bottom child is what
        // isFooterReached measures.
        footView = new CartFootView(getActivity());
        footBar = footView.findViewById(R.id.fragment_cart_foot_bar);
        listView = (ListView) view
                .findViewById(R.id.a_fragment_view_cart_listview);
        // Inflated with listView as parent only for layout params; it is not attached (false) and
        // is added later inside a wrapper.
        readdFooter = LayoutInflater.from(context2).inflate(
                R.layout.fragment_cart_readd_header, listView, false);
        ListView readdListView = (ListView) readdFooter
                .findViewById(R.id.fragment_cart_header_listView);
        readdListView.setAdapter(readdAdapter);
        LayoutInflater inflater = LayoutInflater.from(context2);

        headerView = inflater.inflate(R.layout.fragment_cart_header, listView,
                false);
        // Headers and footers are added as non-selectable. Adapter positions are offset by
        // getHeaderViewsCount() when mapping to list children in updateCartItem.
        listView.addHeaderView(headerView, null, false);
        listView.addFooterView(footView, null, false);

        // The wrapper stays in the list as a footer, while showCartDetail toggles the visibility
        // of readdFooter inside it.
        LinearLayout footer = new LinearLayout(context2);
        footer.addView(readdFooter);
        listView.addFooterView(footer, null, false);

        View bottomView = new View(getActivity());
        // Spacer height is 55.5dp converted to pixels and truncated by the int cast. At density
        // 2.0 that is 111 px; at 1.5 it is 83.25, which becomes 83.
        bottomView.setLayoutParams(new ListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55.5f,
                                context2.getResources().getDisplayMetrics())));
        listView.addFooterView(bottomView, null, false);

        // emptyView and readdEmptyView are added as siblings of listView in the same parent and
        // start GONE. The show methods pick at most one of them.
        emptyView = inflater.inflate(R.layout.fragment_cart_empty,
                (ViewGroup) listView.getParent(), false);
        emptyView.setVisibility(View.GONE);
        ViewGroup parentView = (ViewGroup) listView.getParent();
        parentView.addView(emptyView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        readdEmptyView = inflater.inflate(R.layout.fragment_cart_readd_empty,
                (ViewGroup) listView.getParent(), false);
        readdEmptyView.setVisibility(View.GONE);
        ViewGroup parentView2 = (ViewGroup) listView.getParent();
        parentView2.addView(readdEmptyView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Same id as the nested list in readdFooter. Each lookup is scoped to its own inflated
        // view, so they find two different lists.
        ListView readdEmptyListView = (ListView) readdEmptyView
                .findViewById(R.id.fragment_cart_header_listView);
        readdEmptyListView.setAdapter(readdEmptyAdapter);

        // The adapter is set after all headers and footers. Older Android versions reject
        // addHeaderView once an adapter is set.
        listView.setAdapter(adapter);

        couponText = (TextView) view
                .findViewById(R.id.a_fragment_view_cart_submit_coupon_text);

        // Needs headerView, footView, emptyView and all adapters to exist, so it runs after they
        // are created.
        bindListeners();

        view.findViewById(R.id.a_fragment_view_cart_submit_bt_text)
                .setOnClickListener(this);

        // The presenter is told last, once every view and listener is in place.
        presenter.onViewCreated();
    }

    public void reloadCart() {
        presenter.loadCart();
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup container) {
        // Attaches the cart layout straight into the container (third argument true).
        inflater.inflate(R.layout.fragment_view_cart, container, true);
    }

    /**
     * 显示购物车商品及再次购买商品
     */
    @Override
    public void showCartDetail(CartDetail detail) {
        // A null detail shows only the plain empty view. Both lists and readdEmptyView are left as
        // they were.
        if (detail == null) {
            contentView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        // 购物车商品列表
        final CartDetail.CartAllGoods.CartSingleGoods[] singleGoodses = detail
                .getCartAllGoods().getSingleGoodses();
        // Both lists are refilled before any visibility decision, because the branches below read
        // their sizes.
        goods.clear();
        goods.addAll(Arrays.asList(singleGoodses));
        adapter.notifyDataSetChanged();
        // 再次购买商品列表
        final CartDetail.CartAllGoods.CartSingleGoods[] readdGoodses = detail
                .getReaddGoodses();
        readdGoods.clear();
        readdGoods.addAll(Arrays.asList(readdGoodses));
        readdAdapter.notifyDataSetChanged();
        readdEmptyAdapter.notifyDataSetChanged();

        // Three outcomes. With 0 cart goods and 2 buy-again goods, readdEmptyView shows. With 0
        // and 0, emptyView shows. With any cart goods, the content and list show and both empty
        // views hide.
        if (goods.size() == 0) {
            contentView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            if (readdGoods.size() > 0) {
                emptyView.setVisibility(View.GONE);
                readdEmptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                readdEmptyView.setVisibility(View.GONE);
            }
        } else {
            footView.updateCart(detail);
            // The total is turned into a string, then a BigDecimal, then back to double before
            // formatting. The same conversion is repeated in updateCartItem, removeCartItem and
            // showCartItem.
            final BigDecimal sumPayDecimal = new BigDecimal(String.valueOf(detail.getCartAllGoods().getSumPay()));
            final double sumPay = sumPayDecimal.doubleValue();
            totalPriceText.setText(PriceUtils.formatPrice(sumPay));

            contentView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            readdEmptyView.setVisibility(View.GONE);

            // The buy-again footer only shows when there are buy-again goods. In the empty branch
            // above the whole list is hidden, so the footer is not touched there.
            if (readdGoods.size() > 0) {
                readdFooter.setVisibility(View.VISIBLE);
            } else {
                readdFooter.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void showItemError(int id, String coinText) {
        Intent intent = GoodsDetailActivity.createIntentById(context2, id, coinText);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void setCheckoutEnabled(boolean useWallet) {
        // Passes the flag to the foot view's wallet checkbox.
        footView.setWalletChecked(useWallet);
    }

    @Override
    public boolean setOnCheckListener(CartFootView$OnCheckListener cartFootListener) {
        // Returns whatever footView.submit reports for the given listener.
        return footView.submit(cartFootListener);
    }

    @Override
    public void setAllChecked(boolean checked) {
        // When everything is checked, the toggle label offers to cancel; otherwise it offers to
        // select all.
        footView.setHerCoinChecked(checked);
        toggleText.setText(checked ? R.string.comm_toggle_all_cancel
                : R.string.comm_toggle_all_select);
    }

    @Override
    public void showLoading() {
        // Shows the login prompt dialog.
        showLoginDialog();
    }

    @Override
    public void updateCartItem(int position, CartDetail detail) {
        if (detail == null) {
            contentView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }

        // Reads the length of the detail's own goods array rather than the goods list, because
        // this path does not refill that list; the adapter removes the row itself below.
        if (detail.getCartAllGoods().getSingleGoodses().length == 0) {
            contentView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            if (readdGoods.size() > 0) {
                emptyView.setVisibility(View.GONE);
                readdEmptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                readdEmptyView.setVisibility(View.GONE);
            }
        } else {
            footView.updateCart(detail);
            final BigDecimal sumPayDecimal = new BigDecimal(String.valueOf(detail.getCartAllGoods().getSumPay()));
            final double sumPay = sumPayDecimal.doubleValue();
            totalPriceText.setText(PriceUtils.formatPrice(sumPay));

            // An out-of-range position skips removal, but the totals above are still updated.
            if (position >= 0
                    && position < adapter.getCount()) {
                // Maps adapter positions to on-screen children. With first visible list position
                // 3, one header and 5 children, item positions 2 to 6 are on screen, and position
                // 4 is child 2. With first visible position 0, the first item is -1, so child
                // indexes shift by one past the header.
                int firstVisibleItemPosition = listView
                        .getFirstVisiblePosition()
                        - listView.getHeaderViewsCount();
                int lastVisibleItemPosition = firstVisibleItemPosition
                        + listView.getChildCount() - 1;
                if (position >= firstVisibleItemPosition
                        && position <= lastVisibleItemPosition) {
                    View view = listView
                            .getChildAt(position - firstVisibleItemPosition);
                    adapter.removeWithAnimation(view, position);
                } else {
                    // Rows that are off screen have no child view to animate, so they are removed
                    // directly.
                    adapter.removeItem(position);
                }
            }

            contentView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            readdEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void removeCartItem(CartDetail detail) {
        // Only the foot view and total are refreshed. detail is dereferenced without a check, so
        // it must be non-null.
        footView.updateCart(detail);
        final BigDecimal sumPayDecimal = new BigDecimal(String.valueOf(detail.getCartAllGoods().getSumPay()));
        final double sumPay = sumPayDecimal.doubleValue();
        totalPriceText.setText(PriceUtils.formatPrice(sumPay));
    }

    @Override
    public void showRemark(String remark) {
        FragmentManager supportFragmentManager = getActivity()
                .getSupportFragmentManager();
        // The tag lookup keeps a second verify-wallet dialog from stacking on one already shown.
        if (supportFragmentManager.findFragmentByTag("verify_wallet_dialog") == null)
            VerifyWalletFragment.newInstance(remark).show(supportFragmentManager,
                    "verify_wallet_dialog");
    }

    @Override
    public void showCartItem(int position, CartDetail detail) {
        if (detail == null) {
            contentView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // 购物车商品列表
            final CartDetail.CartAllGoods.CartSingleGoods[] singleGoodses = detail
                    .getCartAllGoods().getSingleGoodses();
            goods.clear();
            goods.addAll(Arrays.asList(singleGoodses));
            // The selected position is set before notifying, so the redraw uses it.
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
            if (goods.size() == 0) {
                contentView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                if (readdGoods.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    readdEmptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    readdEmptyView.setVisibility(View.GONE);
                }
            } else {
                footView.updateCart(detail);
                final BigDecimal sumPayDecimal = new BigDecimal(String.valueOf(detail.getCartAllGoods().getSumPay()));
                final double sumPay = sumPayDecimal.doubleValue();
                totalPriceText.setText(PriceUtils.formatPrice(sumPay));

                contentView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                readdEmptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showCheckoutDialog() {
        TordeLixApplication app = TordeLixApplication.getInstance();
        UserInfo userInfo = app.getUserInfo();

        VerifyPhoneFragment dialogFragment;
        // The phone dialog is prefilled only when a user with a non-empty phone is stored.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getPhone()))
            dialogFragment = VerifyPhoneFragment.newInstance(userInfo.getPhone());
        else
            dialogFragment = VerifyPhoneFragment.newInstance();

        dialogFragment.setVerifyPhoneListener(new VerifyPhoneFragment.VerifyPhoneListener() {
            @Override
            public void onVerifyCanceled() {
                // do nothing
            }

            @Override
            public void onVerifySuccess() {
                // Only a successful verification retries checkout; cancel and failure leave the
                // cart as is.
                presenter.checkout();
            }

            @Override
            public void onVerifyFailed() {
                // do nothing
            }
        });
        dialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    @Override
    public void showOrderResult(AddOrderResult result) {
        // After opening the payment-method screen with the order result, the host activity is
        // finished, so Back does not return to this cart.
        Intent intent = CartChangePaymethodActivity.createIntent(context2, result);
        intent.setAction("action.change_paymethod");
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public CartApi$AddOrderBuilder$DeliveryTime getDeliveryTime() {
        return footView.getDeliveryTime();
    }

    @Override
    public void showPaymentDetail(Cart.PaymentDetail paymentDetail, String price) {
        // The title is formatted with the payment method name. Confirming reruns checkout; the
        // negative button has no listener and just dismisses.
        String dialogTitle = getString(R.string.cart_payment_detail_title,
                paymentDetail.getName());
        new CustomDialog.Builder(getActivity()).setTitle(dialogTitle)
                .setMessage(price)
                .setPositiveButton(R.string.cart_payment_detail_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.checkout();
                    }
                })
                .setNegativeButton(R.string.cart_payment_detail_cancel, null)
                .show();
    }

    @Override
    public void openWebUrl(String title) {
        // Puts the given text on the coupon label.
        couponText.setText(title);
    }

    @Override
    public void showEmptyState() {
        // Opens address selection with request code 10; onActivityResult reloads the cart when it
        // returns OK.
        final Intent intent = DeliveryAddressActivity.createIntent(context2, true);
        startActivityForResult(intent, 10);
    }

    @Override
    public void showErrorState() {
        // Request code 201: an OK result sets the presenter's loading flag.
        final Intent intent = BindPhoneActivity.createBindIntent(context2);
        startActivityForResult(intent, 201);
    }

    @Override
    public void hideLoading() {
        // Request code 202: an OK result reloads the cart.
        final Intent intent = new Intent(context2,
                UseCouponActivity.class);
        startActivityForResult(intent, 202);
    }

    @Override
    public void refreshCart() {
        showMessage(context2
                .getString(R.string.fragment_activity_cart_refresh));
        // getCount includes the header and three footers, so count - 2 is the buy-again wrapper.
        // With 1 header, 4 goods and 3 footers, the count is 8 and the scroll target is position
        // 6.
        listView.smoothScrollToPosition(listView.getCount() - 2);

    }

    private void bindListeners() {
        // Prices are reloaded only when scrolling comes to rest and isFooterReached is true.
        // onScroll does nothing.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && isFooterReached()) {
                    presenter.reloadPrices();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        // The header back button finishes the host activity.
        headerView.findViewById(R.id.fragment_cart_header_btn_back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });

        footView.setOnUseHerCoinListener(new CartFootView$OnCartFootListener() {

            @Override
            public void onSubmitClick() {
                // Opens login with request code 10, so an OK result reloads the cart.
                final Intent intent = new Intent(context2, LoginActivity.class);
                startActivityForResult(intent, 10);
            }

            @Override
            public void onWalletChanged(boolean useWallet) {
                // The presenter is always told; the analytics event fires only when the wallet is
                // switched on.
                presenter.setShowCoupon(useWallet);
                if (useWallet)
                    Utils.trackEvent(context2, "cart_use_wallet");
            }

            @Override
            public void onAddressClick() {
                presenter.submitOrder();
            }

            @Override
            public void onHerCoinChanged(boolean useHerCoin) {
                // Same pattern: items are checked or unchecked, and analytics fire only when
                // turned on.
                presenter.setItemsChecked(useHerCoin);
                if (useHerCoin)
                    Utils.trackEvent(context2, "cart_use_coin");
            }

            @Override
            public void onCouponClick() {
                // Each coupon tap refreshes through the presenter and logs an event.
                presenter.refreshCart();
                Utils.trackEvent(context2, "cart_use_coupon");
            }

            @Override
            public void onPriceDetailClick() {
                // Tapping price detail opens the clear-cart confirmation.
                showClearDialog();
            }

            @Override
            public void onPaymentChanged(Cart.PaymentDetail paymentDetail) {
                presenter.applyPaymentDetail(paymentDetail);
            }
        });

        adapter.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Positions come from the view tags the adapter sets, cast to Integer.
                final int position = (Integer) v.getTag();
                switch (v.getId()) {
                    case R.id.remove_goods_button:
                        presenter.deleteItem(position);
                        break;
                    case R.id.image_view_cart_goods:
                        // Bounds are checked only here because this branch reads the adapter item;
                        // the remove branch passes the position straight to the presenter.
                        if (position < 0 || position >= adapter.getCount())
                            return;
                        final String itemName = adapter.getGoods(position)
                                .getGoodsName();
                        // Confirming in the dialog calls presenter.selectItem with this position.
                        showRemoveDialog(itemName, position);
                        break;
                    default:
                        break;
                }
            }
        });
        adapter.setNumberChangedListener(new NumberPicker$OnNumberChangedListener() {// 数量变更

            @Override
            public void onNumberChanged(View view, int newValue) {
                // The picker view's tag carries the row position that goes with the new count.
                int position = (Integer) view.getTag();
                presenter.changeItemCount(position, newValue);
            }
        });

        // Both buy-again adapters get identical handlers, so the footer list and the empty-state
        // list act the same.
        readdAdapter.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final int position = (Integer) v.getTag();
                switch (v.getId()) {
                    case R.id.gift_pack_thumbnail:
                        presenter.selectPaymentMethod(position);
                        break;
                    case R.id.delete_button:
                        presenter.setItemStock(position);
                        break;
                    case R.id.add_button:
                        presenter.removeCoupon(position);
                        break;
                    default:
                        break;
                }
            }
        });
        readdEmptyAdapter.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final int position = (Integer) v.getTag();
                switch (v.getId()) {
                    case R.id.gift_pack_thumbnail:
                        presenter.selectPaymentMethod(position);
                        break;
                    case R.id.delete_button:
                        presenter.setItemStock(position);
                        break;
                    case R.id.add_button:
                        presenter.removeCoupon(position);
                        break;
                    default:
                        break;
                }
            }
        });
        // The empty-cart link opens the home tab.
        emptyView.findViewById(R.id.fragment_cart_empty_btnLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = TabTordelixActivity.createIntent(context2,
                        TabTordelixActivity.HomeTab.HOME, false);
                startActivity(intent);
            }
        });
        // errorView comes from the base class. Retry reloads the cart; settings opens the system
        // network settings.
        errorView.setOnNetErrorListener(new NetErrorView$OnNetErrorListener() {
            @Override
            public void onRetry() {
                presenter.loadCart();
            }

            @Override
            public void onSettings() {
                Utils.openNetworkSettings(context2);
            }
        });
    }

    final void showClearDialog() {
        // The cart is cleared only after confirmation; cancel has no listener and only dismisses.
        new CustomDialog.Builder(getActivity()).setTitle(R.string.cart_dialog_clear_t)
                .setMessage(R.string.cart_dialog_clear)
                .setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.clearCart();
                    }
                }).setNegativeButton(R.string.global_cancel, null).show();
    }

    private void showLoginDialog() {
        // There is only a positive button. Login returns with request code 11, and on OK that
        // opens address selection.
        new CustomDialog.Builder(getActivity())
                .setTitle(R.string.cart_dialog_login_t)
                .setMessage(R.string.cart_dialog_login)
                .setPositiveButton(R.string.text_login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        final Intent intent = new Intent(context2, LoginActivity.class);
                        startActivityForResult(intent, 11);
                    }
                }).show();
    }

    private void showRemoveDialog(String itemName, final int position) {
        // The position is captured as final, so the dialog acts on the row that was tapped when it
        // opened.
        new CustomDialog.Builder(getActivity())
                .setTitle(R.string.cart_dialog_remove_t)
                .setMessage(R.string.cart_dialog_remove)
                .setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.selectItem(position);
                    }
                }).setNegativeButton(R.string.global_cancel, null).show();
    }

    /**
     * Builds screen rectangles for the foot bottom bar and for contentView, but only their top
     * edges decide the result. With contentView's top at y 200, a bar top at 150 returns true and
     * a bar top at 900 returns false.
     */
    final boolean isFooterReached() {
        final View footerBar = footView.findViewById(R.id.fragment_cart_foot_bottom);
        int[] footerBarLocation = new int[2];
        footerBar.getLocationOnScreen(footerBarLocation);
        Rect footerBarRect = new Rect(footerBarLocation[0],
                footerBarLocation[1],
                footerBarLocation[0] + footerBar.getWidth(),
                footerBarLocation[1] + footerBar.getHeight());
        int[] touchReferenceLocation = new int[2];
        contentView.getLocationOnScreen(touchReferenceLocation);
        Rect touchRefernceRect = new Rect(touchReferenceLocation[0],
                touchReferenceLocation[1],
                touchReferenceLocation[0] + contentView.getWidth(),
                touchReferenceLocation[1] + contentView.getHeight());

        return (footerBarRect.top < touchRefernceRect.top);
    }

    @Override
    public void showTotalPrice() {
        // Shows the payment explanation dialog.
        WeixinPayExplainDialog dialog = new WeixinPayExplainDialog(getActivity());
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 10 (address or login), 12 and 202 (coupon) reload on OK. Code 11 (login dialog)
        // moves on to address selection, which comes back as 10. Code 201 (bind phone) sets the
        // loading flag. Any other result is ignored.
        switch (requestCode) {
            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    presenter.loadCart();
                }
                break;
            case 11:
                if (resultCode == Activity.RESULT_OK) {
                    showEmptyState();
                }
                break;
            case 12:
                if (resultCode == Activity.RESULT_OK) {
                    presenter.loadCart();
                }
                break;
            case 201:
                if (resultCode == Activity.RESULT_OK) {
                    presenter.setLoading(true);
                }
                break;
            case 202:
                if (resultCode == Activity.RESULT_OK) {
                    presenter.loadCart();
                }
                break;
        }
    }
}
