/*
 * Shows a shopping cart: a list of goods with a header and footers (payment options, goods to
 * re-add, a spacer) plus two full-screen empty states, forwarding user actions to
 * GoldCartPresenter and drawing the Cart it pushes back. onCreate builds the backing lists and
 * adapters, and onViewCreated then injects views, assembles the list and only at its end binds
 * listeners, so those steps depend on that order. showCart refills the shared lists in place,
 * letting the adapters see the new rows. Results of started activities (by request code) and
 * VerifyWalletFragment events, received while the fragment is started, are turned into presenter
 * calls.
 */
package com.tordelix.app.views.cart;

import com.tordelix.app.ui.CartFootView$OnCheckListener;
import com.tordelix.app.widget.NumberPicker$OnNumberChangedListener;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordelix.app.R;
import com.tordelix.app.adapter.CartGoodsAdapter;
import com.tordelix.app.adapter.CartReAddGoodsAdapter;
import com.tordelix.app.mvp.MvpLceFragment;
import com.tordelix.app.mvp.MvpPresenter;
import com.tordelix.app.net.model.AddOrderResult;
import com.tordelix.app.net.model.Cart;
import com.tordelix.app.ui.CartFootView;
import com.tordelix.app.ui.CartFootView2;
import com.tordelix.app.util.ArraysUtils;
import com.tordelix.app.util.PriceUtils;
import com.tordelix.app.views.VerifyWalletFragment;
import com.tordelix.app.views.account.BindPhoneActivity;
import com.tordelix.app.views.account.LoginActivity;
import com.tordelix.app.views.address.DeliveryAddressActivity;
import com.tordelix.app.views.coupon.UseCouponActivity;
import com.tordelix.app.views.home.TabTordelixActivity;
import com.tordelix.app.widget.CustomDialog;
import com.tordelix.app.widget.NumberPicker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoldCartFragment extends MvpLceFragment<Cart, GoldCartPresenter$CartView, GoldCartPresenter> implements GoldCartPresenter$CartView {

    ListView cartListView;

    TextView sumPayText;

    View payView;

    TextView payTitleText;

    TextView remainTimeText;

    /**
     * Backs goodsAdapter; it is cleared and refilled, never replaced, because the adapter keeps
     * this same list reference.
     */
    private List<Cart.Goods> goodsList;

    /**
     * Shared by both re-add adapters, so one refill updates the footer list and the invalid-goods
     * empty view together.
     */
    private List<Cart.Goods> invalidGoodsList;

    private CartFootView2 footView;

    private View headerView;

    private View footInnerView;

    /**
     * emptyView is shown when the cart has no goods at all; invalidGoodsEmptyView when it has none
     * to buy but some invalid ones.
     */
    private View emptyView, invalidGoodsEmptyView;

    private View reAddFooterView;

    private CartReAddGoodsAdapter reAddGoodsAdapter;

    private CartReAddGoodsAdapter invalidGoodsAdapter;

    CartGoodsAdapter goodsAdapter;

    /**
     * Row buttons store their row position as the view tag, so the tag must be an Integer or the
     * cast fails.
     */
    private View.OnClickListener goodsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            switch (v.getId()) {
                case R.id.cart_listview_item_select:
                    ((GoldCartPresenter) presenter).onItemChanged(position);
                    break;

                case R.id.cart_listview_item_delete: {
                    // Only the delete branch bounds-checks the position before reading the goods
                    // name from the adapter.
                    if (position >= 0 && position < goodsAdapter.getCount()) {
                        String title = goodsAdapter.getGoods(position)
                                .getGoodsName();
                        showDeleteGoodsDialog(title, position);
                    }
                }
                break;
            }
        }
    };

    /**
     * Shared by both re-add adapters; clicks on views with any other id fall through the switch
     * and do nothing.
     */
    private View.OnClickListener reAddClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            switch (v.getId()) {
                case R.id.cart_refresh_item_tag_switcher:
                    ((GoldCartPresenter) presenter).onTabChanged(position);
                    break;

                case R.id.cart_listview_item_select:
                    ((GoldCartPresenter) presenter).onSelectionChanged(position);
                    break;

                case R.id.cart_listview_item_delete:
                    ((GoldCartPresenter) presenter).onScrolled(position);
                    break;
            }
        }
    };

    /**
     * Confirming hands the position to the presenter's onPageChanged; the null negative listener
     * means cancel only closes the dialog.
     */
    private void showDeleteGoodsDialog(String goodsName, final int position) {
        CustomDialog.Builder builder = new CustomDialog.Builder(
                getActivity());
        builder.setTitle(R.string.delete_cart_product_title).setMessage(
                R.string.delete_cart_product_hint).setPositiveButton(2131100468,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((GoldCartPresenter) presenter).onPageChanged(position);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Request code 10 is shared with the login screen; an OK result makes onActivityResult refresh
     * the cart.
     */
    final void openDeliveryAddress() {
        startActivityForResult(DeliveryAddressActivity
                .createIntent(getContext(), true), 10);
    }

    /**
     * Uses footView, the three adapters and emptyView, so it must run after onCreate and after
     * onViewCreated has built those views.
     */
    private void bindListeners() {
        footView.setOnUseHerCoinListener(new CartFootView2.OnCartFootListener() {
            @Override
            public void onCancelCoupon() {
                showBindPhoneDialog();
            }

            @Override
            public void onAddressClicked() {
                openDeliveryAddress();
            }

            @Override
            public void onPaymentChanged(Cart.PaymentDetail detail) {
                ((GoldCartPresenter) presenter).onPaymentSelected(detail);
            }

            @Override
            public void onUseHerCoinChanged(boolean checked) {
                ((GoldCartPresenter) presenter).onHercoinToggled(checked);
            }

            @Override
            public void onUseCoupon() {
                ((GoldCartPresenter) presenter).openAddressEditor();
            }

            @Override
            public void onUseWalletChanged(boolean checked) {
                ((GoldCartPresenter) presenter).onWalletToggled(checked);
            }

            @Override
            public void onLogin() {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                startActivityForResult(intent, 10);
            }
        });

        goodsAdapter.setClickListener(goodsClickListener);
        goodsAdapter.setOnNumberChangedListener(new NumberPicker$OnNumberChangedListener() {
            @Override
            public void onNumberChanged(View view, int num) {
                // The picker's tag carries the row position, so the presenter receives both the
                // row and its new quantity.
                int position = (int) view.getTag();
                ((GoldCartPresenter) presenter).onSizeChanged(position, num);
            }
        });
        reAddGoodsAdapter.setClickListener(reAddClickListener);
        invalidGoodsAdapter.setClickListener(reAddClickListener);

        emptyView.findViewById(R.id.pay_go_shopping).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = TabTordelixActivity.createIntent(getContext(), TabTordelixActivity.HomeTab.HOME, false);
                startActivity(intent);
            }
        });
    }

    /**
     * Confirming calls the presenter's onRetry; cancelling only closes the dialog.
     */
    final void showBindPhoneDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(
                getActivity());
        builder.setTitle(R.string.bind_phone_dialog_title)
                .setMessage(R.string.bind_phone_dialog_hint)
                .setPositiveButton(2131100468,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((GoldCartPresenter) presenter).onRetry();
                            }
                        })
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * This dialog has no negative button; confirming starts login under request code 11, whose OK
     * result refreshes the cart.
     */
    private void showLoginDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(
                getActivity());
        builder.setTitle(R.string.login_notice).setMessage(R.string.loginFrst)
                .setPositiveButton(R.string.login_now,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getContext(), LoginActivity.class);
                                startActivityForResult(intent, 11);
                            }
                        }).show();
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup rootView) {
        inflater.inflate(R.layout.fragment_cart2, rootView, true);
    }

    /**
     * The host activity is finished after starting the payment screen, so going back does not
     * return to this cart.
     */
    @Override
    public void showOrderResult(AddOrderResult orderResult) {
        startActivity(CartChangePaymethodActivity.createIntent(getContext(), orderResult));
        getActivity().finish();
    }

    /**
     * A null goods or removed-goods array is treated as empty. Example: no goods and two invalid
     * ones hides the pay bar and list and shows invalidGoodsEmptyView; no goods and no invalid
     * ones shows emptyView instead.
     */
    public void showCart(Cart cart) {
        goodsList.clear();
        if (cart.getGoodses() != null)
            goodsList.addAll(Arrays.asList(cart.getGoodses()));
        goodsAdapter.notifyDataSetChanged();

        invalidGoodsList.clear();
        if (cart.getDelGoodses() != null)
            invalidGoodsList.addAll(Arrays.asList(cart.getDelGoodses()));
        reAddGoodsAdapter.notifyDataSetChanged();
        invalidGoodsAdapter.notifyDataSetChanged();

        if (goodsList.size() == 0) {
            payView.setVisibility(View.GONE);
            cartListView.setVisibility(View.GONE);
            if (invalidGoodsList.size() > 0) {
                emptyView.setVisibility(View.GONE);
                invalidGoodsEmptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                invalidGoodsEmptyView.setVisibility(View.GONE);
            }
        } else {
            // The footer is bound only when there are goods; when the cart is empty it keeps its
            // previous content but is hidden with the list.
            footView.bind(cart);
            // Payment choices show only if there are payment details and sumPay > 0; for example
            // sumPay 0 hides them and switches the pay title.
            updatePayState(!ArraysUtils.isEmpty(cart.getPaymentDetails())
                    && cart.getSumPay() > 0);
            sumPayText.setText(PriceUtils.formatPrice(cart.getSumPay()));

            payView.setVisibility(View.VISIBLE);
            cartListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            invalidGoodsEmptyView.setVisibility(View.GONE);
            if (invalidGoodsList.size() > 0) {
                reAddFooterView.setVisibility(View.VISIBLE);
            } else {
                reAddFooterView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showData(Cart data) {
        showCart((Cart) data);
    }

    /**
     * Processing state is shown through the footer's wallet checkbox.
     */
    @Override
    public void setPaymentProcessing(boolean processing) {
        footView.setWalletChecked(processing);
    }

    @Override
    public boolean confirmPayment(CartFootView$OnCheckListener checkListener) {
        return footView.validate(checkListener);
    }

    @Override
    protected GoldCartPresenter createPresenter() {
        return createCartPresenter();
    }

    /**
     * Refreshes the footer, total and pay state without touching the goods lists or visibility,
     * for changes that do not alter the items.
     */
    @Override
    public void updateCartView(Cart cart) {
        footView.bind(cart);
        sumPayText.setText(PriceUtils.formatPrice(cart.getSumPay()));
        updatePayState(!ArraysUtils.isEmpty(cart.getPaymentDetails())
                && cart.getSumPay() > 0);
    }

    public void updatePayState(boolean show) {
        footView.setPaymentVisible(show);
        payTitleText.setText(show ? R.string.my_redeem_paymethod : R.string.my_redeem_paymethod_her);
    }

    /**
     * The tag lookup keeps a second verification dialog from opening while one is already shown.
     */
    @Override
    public void showBindPhone(String phone) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        if (fm.findFragmentByTag("verify_wallet_dialog") == null)
            VerifyWalletFragment.newInstance(phone).show(fm, "verify_wallet_dialog");
    }

    @Override
    public void showRemainingTime(String remainingTime) {
        remainTimeText.setText(remainingTime);
    }

    void onPayClicked() {
        ((GoldCartPresenter) presenter).onCheckout();
    }

    protected GoldCartPresenter createCartPresenter() {
        return new GoldCartPresenter();
    }

    @Override
    public void showPhoneInvalid() {
        startActivityForResult(BindPhoneActivity.createBindIntent(getContext()), 201);
    }

    @Override
    public void showAddressEditor() {
        startActivityForResult(new Intent(getContext(), UseCouponActivity.class), 202);
    }

    @Override
    public Cart.DeliveryTime getSelectedDeliveryTime() {
        return footView.getDeliveryTime();
    }

    @Override
    public void showPaymentMethodRequired() {
        showMessage(getContext().getString(R.string.payment_method_required));
        // getCount includes the header and the three footers, so count - 2 is the wrapper row just
        // below footView; scrolling there brings the payment section into view.
        cartListView.smoothScrollToPosition(cartListView.getCount() - 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored for every request code.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                ((GoldCartPresenter) presenter).refresh();
            }
        } else if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                ((GoldCartPresenter) presenter).refresh();
            }
        } else if (requestCode == 12) {
            if (resultCode == Activity.RESULT_OK) {
                ((GoldCartPresenter) presenter).refresh();
            }
        } else if (requestCode == 201) {
            if (resultCode == Activity.RESULT_OK) {
                //手机号修改成功
                ((GoldCartPresenter) presenter).onAgreementToggled(true);
            }
        } else if (requestCode == 202) {
            if (resultCode == Activity.RESULT_OK) {
                //优惠券修改成功
                ((GoldCartPresenter) presenter).refresh();
            }
        }
    }

    /**
     * Lists and adapters are created here, before any view exists, and the adapters keep these
     * list references for the fragment's lifetime.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        goodsList = new ArrayList<>();
        goodsAdapter = new CartGoodsAdapter(getContext(), goodsList);

        invalidGoodsList = new ArrayList<>();
        // Both adapters read the same invalidGoodsList but inflate different row layouts.
        reAddGoodsAdapter = new CartReAddGoodsAdapter(getContext(),
                invalidGoodsList, R.layout.listview_cart_readdgood_footer);
        invalidGoodsAdapter = new CartReAddGoodsAdapter(getContext(),
                invalidGoodsList,
                R.layout.listview_cart_readdgood_invalid_products);
    }

    /**
     * EventBus finds this handler by its onEvent name and parameter type; a successful
     * verification passes true to the presenter, failure or cancel passes false, and any other
     * status is ignored.
     */
    public void onEvent(VerifyWalletFragment.VerifyWalletEvent event) {
        switch (event.status) {
            case SUCCESSED:
                ((GoldCartPresenter) presenter).onAgreementToggled(true);
                break;
            case FAILED:
            case CANCELD:
                ((GoldCartPresenter) presenter).onAgreementToggled(false);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only from onStart to onStop, so events posted while the fragment is
        // stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Injection must come first because every step below uses the bound fields.
        ButterKnife.inject(this, view);

        cartListView.setFooterDividersEnabled(false);
        footView = new CartFootView2(getActivity());
        footInnerView = footView.findViewById(R.id.layout_root);
        // Inflating against cartListView without attaching gives the footer layout params suited
        // to the list.
        reAddFooterView = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_cart_readd_goods, cartListView, false);
        ((ListView) reAddFooterView.findViewById(R.id.cart_listview_readd_products))
                .setAdapter(reAddGoodsAdapter);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        headerView = inflater.inflate(R.layout.cart_listview_title, cartListView, false);

        // Passing false makes the header non-selectable, so it does not react like a goods row.
        cartListView.addHeaderView(headerView, null, false);

        cartListView.addFooterView(footView, null, false);
        LinearLayout ll = new LinearLayout(getContext());
        ll.addView(reAddFooterView);
        cartListView.addFooterView(ll, null, false);

        View fillView = new View(getActivity());
        // 55.5 dp converted to pixels for the screen, e.g. 111 px at density 2.0, used as a blank
        // spacer after the last footer.
        int height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 55.5f, getContext()
                        .getResources().getDisplayMetrics());
        fillView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height));
        cartListView.addFooterView(fillView, null, false);

        // The empty views are added to the list's parent as siblings rather than to the list,
        // because showCart hides the list itself when there are no goods.
        emptyView = inflater.inflate(R.layout.listview_cart_empty,
                (ViewGroup) cartListView.getParent(), false);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) cartListView.getParent()).addView(emptyView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        invalidGoodsEmptyView = inflater.inflate(
                R.layout.listview_cart_invalid_empty,
                (ViewGroup) cartListView.getParent(), false);
        invalidGoodsEmptyView.setVisibility(View.GONE);
        ((ViewGroup) cartListView.getParent()).addView(
                invalidGoodsEmptyView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        ((ListView) invalidGoodsEmptyView
                .findViewById(R.id.cart_listview_readd_products))
                .setAdapter(invalidGoodsAdapter);

        // Headers and footers are added before setAdapter, which ListView required before Android
        // 4.4.
        cartListView.setAdapter(goodsAdapter);

        bindListeners();
        // The base implementation runs last, after all views, adapters and listeners exist.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void showLoginRequired() {
        showLoginDialog();
    }
}
