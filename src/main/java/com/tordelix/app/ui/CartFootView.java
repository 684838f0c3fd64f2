/*
 * Builds the cart screen's footer: address slot, coupon and minimum-order notice, wallet and coin
 * check boxes, fare, payment methods, delivery time and submit button. updateCart redraws all of
 * it from a CartDetail and chooses which address view fills the slot. Taps and check changes go to
 * the one OnCartFootListener set through setOnUseHerCoinListener and are dropped while none is
 * set. submit delegates to the current address view, which stays null until updateCart has run
 * once. The delivery-time choice is held here and read back through getDeliveryTime.
 */
package com.tordelix.app.ui;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordelix.app.R;
import com.tordelix.app.net.api.CartApi$AddOrderBuilder$DeliveryTime;
import com.tordelix.app.net.model.Cart;
import com.tordelix.app.net.model.CartDetail;
import com.tordelix.app.net.model.DeliveryAddress;
import com.tordelix.app.util.ArraysUtils;
import com.tordelix.app.util.LoginUtils;
import com.tordelix.app.util.PriceUtils;
import com.tordelix.app.widget.CustomDialog;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CartFootView extends LinearLayout
        implements View.OnClickListener {

    /**
     * Package-visible so CartFootView$$ViewInjector can assign it during ButterKnife.inject.
     */
    View mPaymentV;

    PaymentsView2 mPaymentsView;

    private Button submitButton;

    private TextView limitText;

    private View couponLayout;
    private TextView couponAmountText;

    private View walletLayout;
    private TextView walletText;
    private CheckBox walletCheck;

    private View hercoinLayout;
    private TextView hercoinText;
    private CheckBox hercoinCheck;

    private TextView fareMessageText;
    private TextView fareText;

    private FrameLayout addressContainer;

    private View couponEntry;
    /**
     * Package-visible because DeliveryTimeChangedListener writes the chosen label into it.
     */
    TextView deliveryTimeText;

    /**
     * The choice holds ULIMITED until the delivery-time dialog reports another one.
     */
    CartApi$AddOrderBuilder$DeliveryTime deliveryTime = CartApi$AddOrderBuilder$DeliveryTime.ULIMITED;

    private CartDetail cartDetail;

    /**
     * Stays null until setOnUseHerCoinListener is called; every forwarder checks it first.
     */
    CartFootView$OnCartFootListener listener;
    private FragmentActivity activity;

    /**
     * Stays null until the first updateCart, which creates either the select or the fill variant.
     */
    private CartAddressView addressView;

    public CartFootView(FragmentActivity activity) {
        // The superclass gets the application context, while the activity is kept for the dialogs
        // and for CartFillAddressView, which needs its fragment manager.
        super(activity.getApplicationContext());
        this.activity = activity;

        inflate(activity, R.layout.view_cart_foot, this);

        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#f2f2f2"));

        // Must run after inflate and before bindListeners, because bindListeners sets a listener
        // on mPaymentsView.
        ButterKnife.inject(this);

        limitText = (TextView) findViewById(R.id.text_limit);

        couponLayout = findViewById(R.id.layout_coupon);
        couponAmountText = (TextView) findViewById(R.id.text_coupon_amount);

        walletLayout = findViewById(R.id.layout_wallet);
        walletText = (TextView) findViewById(R.id.text_wallet);
        walletCheck = (CheckBox) findViewById(R.id.check_wallet);

        hercoinLayout = findViewById(R.id.layout_hercoin);
        hercoinText = (TextView) findViewById(R.id.text_hercoin);
        hercoinCheck = (CheckBox) findViewById(R.id.check_hercoin);

        fareMessageText = (TextView) findViewById(R.id.text_fare_message);
        fareText = (TextView) findViewById(R.id.text_fare);

        addressContainer = (FrameLayout) findViewById(R.id.layout_address);

        couponEntry = findViewById(R.id.text_select_coupon);

        deliveryTimeText = (TextView) findViewById(R.id.text_delivery_time);

        submitButton = (Button) findViewById(R.id.button_submit);

        bindListeners();
    }

    /**
     * Colors only the first run of digits in red. For example, "Free over 99, fare 10" colors just
     * "99"; text with no digits comes back unstyled.
     */
    private SpannableString highlightDigits(String message) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(message);

        SpannableString spannableString = new SpannableString(message);
        if (matcher.find()) {
            spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(
                            R.color.text_price_red)), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    private void bindListeners() {
        couponEntry.setOnClickListener(this);

        findViewById(R.id.layout_price_detail).setOnClickListener(this);

        findViewById(R.id.refund_coupon_layout).setOnClickListener(this);

        findViewById(R.id.layout_fare_tip).setOnClickListener(this);

        submitButton.setOnClickListener(this);

        deliveryTimeText.setOnClickListener(this);

        walletCheck.setOnCheckedChangeListener(new WalletCheckedChangeListener(this));

        hercoinCheck.setOnCheckedChangeListener(new HerCoinCheckedChangeListener(this));

        mPaymentsView.setOnPaymentMethodChangedListener(new PaymentMethodChangedListener(this));
    }

    /**
     * An empty payment list hides the section and clears the picker. Otherwise the picker gets the
     * list and checks the cart's current method.
     */
    private void updatePayments(CartDetail cart) {
        if(ArraysUtils.isEmpty(cart.getCartAllGoods().getPaymentDetails())) {
            mPaymentV.setVisibility(View.GONE);
            mPaymentsView.clear();
        } else {
            mPaymentV.setVisibility(VISIBLE);
            mPaymentsView.setPaymentDetails(cart.getCartAllGoods().getPaymentDetails());
            mPaymentsView.setPaymentChecked(cart.getCartAllGoods().getPaymentMethod());
        }
    }

    /**
     * Keeps the cart for the fare dialog, then redraws the address slot, coupon notice, wallet,
     * coins, fare and payments from it.
     */
    public void updateCart(CartDetail cart) {
        cartDetail = cart;
        boolean isLoggedIn = LoginUtils.isLoggedIn();

        DeliveryAddress address = cart.getDeliveryAddress();
        // The submit button is shown only when the user is logged out.
        if(!isLoggedIn) {
            submitButton.setVisibility(View.VISIBLE);
        } else {
            submitButton.setVisibility(View.GONE);
        }

        // The select view is used only when the user is logged in and the address has non-empty
        // text; otherwise the fill view is used. A view is replaced only when the needed type
        // changes, so text typed into a fill view survives repeated updates.
        if(isLoggedIn && address != null && !TextUtils.isEmpty(address.getAddress())) {
            if(!(addressView instanceof CartSelectAddressView)) {
                addressView = new CartSelectAddressView(getContext());
                addressView.setOnClickListener(new AddressClickListener(this));
                addressContainer.removeAllViews();
                addressContainer.addView(addressView);
            }
            // Only the select view receives the cart's address; the fill view keeps its own model.
            addressView.setDeliveryAddress(address);
        } else {
            if(!(addressView instanceof CartFillAddressView)) {
                addressView = new CartFillAddressView(activity);
                addressContainer.removeAllViews();
                addressContainer.addView(addressView);
            }
        }

        float sumPrice = cart.getCartAllGoods().getSumPrice();
        float minOrderPrice = cart.getCounpon().getMinLimitedOrderPrice();
        // Going through String.valueOf gives the double closest to the float's printed form. For
        // example, 0.1f becomes 0.1 rather than 0.10000000149011612.
        double couponAmount = new BigDecimal(
                String.valueOf(cart.getCounpon().getCouponAmount())).doubleValue();
        // Logged out hides both the limit text and the coupon row and leaves the coupon entry as
        // it was. Below the minimum, the limit text gets the minimum, the shortfall and minAmount;
        // for example, a minimum of 50 and a sum of 38 gives a shortfall of 12. Otherwise a
        // positive coupon amount shows its detail row, and zero or less shows the coupon entry
        // instead.
        if(!isLoggedIn) {
            limitText.setVisibility(GONE);
            couponLayout.setVisibility(GONE);
        } else if(sumPrice < minOrderPrice) {
            limitText.setVisibility(VISIBLE);
            couponLayout.setVisibility(GONE);
            couponEntry.setVisibility(GONE);
            float minAmount = cart.getCounpon().getMinAmount();
            limitText.setText(getResources().getString(R.string.text_coupon_limit,
                    minOrderPrice, minOrderPrice - sumPrice, minAmount));
        } else {
            if(couponAmount <= 0) {
                limitText.setVisibility(GONE);
                couponLayout.setVisibility(GONE);
                couponEntry.setVisibility(VISIBLE);
            } else {
                limitText.setVisibility(GONE);
                couponLayout.setVisibility(VISIBLE);
                couponEntry.setVisibility(GONE);

                couponAmountText.setText(getResources().getString(R.string.text_coupon_detail,
                        PriceUtils.formatPrice(couponAmount)));
            }
        }

        // The wallet row appears only for a positive balance.
        if(cart.getWalletBalance() > 0) {
            walletLayout.setVisibility(VISIBLE);

            double balance = new BigDecimal(String.valueOf(cart.getWalletBalance())).doubleValue();
            walletText.setText(getResources().getString(R.string.text_wallet,
                    PriceUtils.formatAmount(balance)));
        } else {
            walletLayout.setVisibility(GONE);
        }

        int userHercoin = cart.getUserHercoin();
        float userHercoinDeductible = cart.getUserHercoinDeductible();
        // The coin row needs both a positive coin count and a positive deductible amount, which
        // also keeps the division below from dividing by zero.
        if(userHercoin > 0 && userHercoinDeductible > 0) {
            hercoinLayout.setVisibility(VISIBLE);

            // Value per coin is deductible divided by coins, e.g. 5 / 500 = 0.01. The quotient is
            // rounded to DECIMAL64 precision, so a non-terminating one such as 1/3 is
            // approximated.
            double amount = new BigDecimal(String.valueOf(userHercoinDeductible)).divide(
                    new BigDecimal(String.valueOf(userHercoin)), MathContext.DECIMAL64).doubleValue();
            hercoinText.setText(getResources().getString(R.string.text_hercoin_detail,
                    userHercoin, PriceUtils.formatPrice(amount)));
        } else {
            hercoinLayout.setVisibility(GONE);
        }

        // The server's fare message is placed in the template string, and its first number is then
        // colored.
        String fareMsg = getResources().getString(R.string.text_fare_message,
                cart.getCartAllGoods().getFareMsg());
        fareMessageText.setText(highlightDigits(fareMsg));

        double fare = new BigDecimal(String.valueOf(cart.getCartAllGoods().getFare())).doubleValue();
        String inter = PriceUtils.formatAmount(fare);
        fareText.setText(inter);

        // The check states are set last. CompoundButton.setChecked fires the check listeners when
        // the state changes, so an update can itself send onWalletChanged or onHerCoinChanged.
        updatePayments(cart);
        setWalletChecked(cart.getCartAllGoods().getPaiedByWallet() > 0);
        setHerCoinChecked(cart.getCartAllGoods().getPaiedByHercoin() > 0);
    }

    public void setWalletChecked(boolean paiedByWallet) {
        walletCheck.setChecked(paiedByWallet);
    }

    /**
     * Returns the address view's answer: false for a field error, true once a request has started,
     * with the final result sent to listener.
     */
    public boolean submit(CartFootView$OnCheckListener listener) {
        return addressView.submit(listener);
    }

    public void setHerCoinChecked(boolean usedHercoin) {
        hercoinCheck.setChecked(usedHercoin);
    }

    public void setPaymentVisible(boolean visible) {
        mPaymentV.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public CartApi$AddOrderBuilder$DeliveryTime getDeliveryTime() {
        return deliveryTime;
    }

    public Cart.PaymentDetail getPaymentMethod() {
        return mPaymentsView.getCheckedPaymentDetail();
    }

    @Override
    public void onClick(View view) {
        if(listener != null) {
            // The coupon entry and the refund coupon row both lead to onCouponClick.
            switch (view.getId()) {
                case R.id.text_select_coupon:
                    listener.onCouponClick();
                    break;
                case R.id.layout_price_detail:
                    listener.onPriceDetailClick();
                    break;
                case R.id.refund_coupon_layout:
                    listener.onCouponClick();
                    break;
                case R.id.layout_fare_tip:
                    // Reads cartDetail, so this branch relies on updateCart having already run.
                    new CustomDialog.Builder(activity)
                            .setTitle(R.string.text_fare_dialog_title)
                            .setMessage(cartDetail.getCartAllGoods().getFareExplain())
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .show();
                    break;
                case R.id.button_submit:
                    listener.onSubmitClick();
                    break;
                case R.id.text_delivery_time:
                    // The dialog opens at the current choice, and DeliveryTimeChangedListener stores the new
                    // one.
                    DeliveryTimeDialog dialog = new DeliveryTimeDialog(activity, deliveryTime, new DeliveryTimeChangedListener(this));
                    dialog.show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets the one listener for every footer event, not only coin changes.
     */
    public void setOnUseHerCoinListener(CartFootView$OnCartFootListener listener) {
        this.listener = listener;
    }

    private static class DeliveryTimeChangedListener implements DeliveryTimeDialog$OnDeliveryTimeChangedListener {
        final CartFootView footView;

        DeliveryTimeChangedListener(CartFootView footView) {
            this.footView = footView;
        }

        public void onDeliveryTimeChanged(CartApi$AddOrderBuilder$DeliveryTime deliveryTime) {
            // A null choice is ignored. Otherwise the choice is stored first and the label set
            // after. ULIMITED and HOLIDAY set their label and return. WORKINGDAY leaves the switch
            // and reaches the label set after it. Any other value returns with the choice stored
            // but the label unchanged.
            if (deliveryTime != null) {
                this.footView.deliveryTime = deliveryTime;
                switch (deliveryTime) {
                    default:
                        return;
                    case ULIMITED:
                        this.footView.deliveryTimeText.setText(2131099802);
                        return;
                    case HOLIDAY:
                        this.footView.deliveryTimeText.setText(2131099801);
                        return;
                    case WORKINGDAY:
                }
                this.footView.deliveryTimeText.setText(2131099803);
            }
        }
    }

    /**
     * Forwards wallet check changes, including those caused by setWalletChecked, to the foot
     * listener.
     */
    private static class WalletCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        final CartFootView footView;

        WalletCheckedChangeListener(CartFootView footView) {
            this.footView = footView;
        }

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (this.footView.listener != null)
                this.footView.listener.onWalletChanged(isChecked);
        }
    }

    private static class HerCoinCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        final CartFootView footView;

        HerCoinCheckedChangeListener(CartFootView footView) {
            this.footView = footView;
        }

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(footView.listener != null)
                footView.listener.onHerCoinChanged(isChecked);
        }
    }

    private static class PaymentMethodChangedListener implements PaymentsView2.OnPaymentMethodChangedListener {
        final CartFootView footView;

        PaymentMethodChangedListener(CartFootView footView) {
            this.footView = footView;
        }

        @Override
        public void onPaymentMethodChanged(Cart.PaymentDetail detail) {
            if(footView.listener != null) {
                footView.listener.onPaymentChanged(detail);
            }
        }
    }

    /**
     * Attached only to the select variant of the address view, so the fill variant never sends
     * onAddressClick.
     */
    private static class AddressClickListener implements View.OnClickListener {
        final CartFootView footView;

        AddressClickListener(CartFootView footView) {
            this.footView = footView;
        }

        public void onClick(View view) {
            if (this.footView.listener != null)
                this.footView.listener.onAddressClick();
        }
    }
}
