/*
 * Renders the bottom part of the cart screen from a Cart and forwards the user's choices to one
 * OnCartFootListener. It covers the coupon, wallet, coin, fare, delivery address, delivery time
 * and payment rows. The constructor inflates the layout, lets the generated injector fill the view
 * fields, then attaches checkbox and payment listeners. Each bind call stores the cart and runs
 * the per-row update methods, which mostly toggle visibility and set text. The chosen delivery
 * time and the swapped-in address subview are kept across binds, and validate and getDeliveryTime
 * read that state when the order is submitted.
 */
package com.tordelix.app.ui;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordelix.app.R;
import com.tordelix.app.net.model.Cart;
import com.tordelix.app.util.ArraysUtils;
import com.tordelix.app.util.LoginUtils;
import com.tordelix.app.util.PriceUtils;
import com.tordelix.app.widget.CustomDialog;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CartFootView2 extends LinearLayout {
    /**
     * The activity is kept for dialogs and the fill-address view, while the LinearLayout itself is
     * built on the application context.
     */
    private FragmentActivity activity;

     View walletContent;
     TextView walletMsgText;
     CheckBox walletCheckBox;

     View herCoinContent;
     TextView herCoinMsgText;
     CheckBox useCoinCheckBox;

    /**
     * Invoked by the injected click handler on the fare row; it needs bind to have set cart first,
     * and shows nothing when the explanation is null or empty.
     */
    void showFareExplain() {
        if (!TextUtils.isEmpty(cart.getFareExplain())) {
            new CustomDialog.Builder(activity).setTitle(R.string.cart_fare_msg)
                    .setMessage(cart.getFareExplain())
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .show();
        }
    }

     View fareMsgContent;
     TextView fareMsgText;
     TextView fareMsgFareText;

     /**
      * Listener calls are skipped while no listener is registered; the same guard is used by every
      * click handler below.
      */
     void onUseCouponClicked(){
        if (listener != null)listener.onUseCoupon();
    }

     View useCouponView;
    TextView couponMsgText;

     View couponUsedView;
    TextView couponUsedHintText;

     View deliveryInfoView;

     void onLoginClicked(){
        if (listener != null)listener.onLogin();
    }

    Button loginButton;
     FrameLayout addressContainer;

     void onDeliveryTimeClicked(){
        showDeliveryTimeDialog();
    }

    TextView deliveryTimeText;

     View paymentView;
     PaymentsView2 paymentsView;

    /**
     * The single callback target for every row, set through setOnUseHerCoinListener, which serves
     * all callbacks.
     */
    OnCartFootListener listener;

    /**
     * The child currently placed in addressContainer. updateAddress replaces it only when the
     * needed kind changes, and validate delegates to it.
     */
    CartAddressView addressView;
    Cart cart;
    /**
     * Selected delivery time, kept across binds by id and changed from the picker; it is null when
     * the cart offers no delivery times.
     */
    Cart.DeliveryTime deliveryTime;

    /**
     * Held so the picker's item click can dismiss the dialog it belongs to.
     */
    AlertDialog dialog = null;

    /**
     * Order matters: the layout must be inflated before inject can find the views, and inject must
     * run before initListeners touches the checkboxes and the payments view.
     */
    public CartFootView2(FragmentActivity activity) {
        super(activity.getApplicationContext());
        this.activity = activity;
        inflate(activity, R.layout.cart_foot_view2, this);
        setOrientation(LinearLayout.VERTICAL);
        ButterKnife.inject(this);

        loginButton = (Button) findViewById(R.id.cart_complete_login_button);

        initListeners();
    }

    /**
     * Returns the text as a span with the first run of digits colored green. For "Free over 99, 10
     * left" only "99" is colored; text without digits comes back unstyled.
     */
    private SpannableString highlightNumbers(String original) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(original);
        SpannableString result = new SpannableString(original);

        // only the first number is highlighted
        if (matcher.find()) {
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(getContext().getResources()
                .getColor(R.color.green));
            result.setSpan(greenSpan, matcher.start(), matcher.end(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    /**
     * Chooses which of three coupon views to show. With a coupon and a logged-in user, a sum below
     * the coupon's minimum order shows only the hint. Otherwise the used view shows when the
     * coupon amount is positive, and the use-coupon entry shows when it is not. Without a coupon
     * all three are hidden.
     */
    private void updateCoupon(Cart cart) {
        boolean isLogged = LoginUtils.isLoggedIn();

        if (cart.getCoupon() != null) {
            double sumPrice = cart.getSumPrice();
            double limitPrice = cart.getCoupon().getMinLimitedOrderPrice();
            // The amount goes through its decimal string into BigDecimal and back to double.
            double couponDeductible = new BigDecimal(String.valueOf(cart.getCoupon()
                    .getCouponAmount())).doubleValue();

            if (!isLogged) {
                couponMsgText.setVisibility(GONE);
                couponUsedView.setVisibility(GONE);
            } else {
                // Example: limit 100 and sum 80 fill the hint with 100, 20 and the coupon's min
                // amount.
                if (sumPrice < limitPrice) {
                    couponMsgText.setVisibility(VISIBLE);
                    couponUsedView.setVisibility(GONE);
                    useCouponView.setVisibility(GONE);

                    float minAmount = cart.getCoupon().getMinAmount();
                    couponMsgText.setText(getResources().getString(R.string.cart_coupon_enable_hint,
                        limitPrice, limitPrice - sumPrice, minAmount));
                } else {
                    // A zero or negative deductible means nothing is applied yet, so the user is
                    // offered the entry to pick a coupon.
                    if (couponDeductible <= 0) {
                        couponMsgText.setVisibility(GONE);
                        couponUsedView.setVisibility(GONE);
                        useCouponView.setVisibility(VISIBLE);
                    } else {
                        couponMsgText.setVisibility(GONE);
                        couponUsedView.setVisibility(VISIBLE);
                        useCouponView.setVisibility(GONE);

                        couponUsedHintText.setText(getResources().getString(
                            R.string.cart_coupon_use_hint, PriceUtils.formatAmount(couponDeductible)));
                    }
                }
            }

        } else {
            useCouponView.setVisibility(GONE);
            couponUsedView.setVisibility(GONE);
            couponMsgText.setVisibility(GONE);
        }
    }

    /**
     * The wallet row appears only for a positive balance; a zero or negative balance hides the
     * whole row including its checkbox.
     */
    private void updateWallet(Cart cart) {
        if (cart.getWalletBalance() > 0) {
            walletContent.setVisibility(VISIBLE);
            walletMsgText.setText(getResources().getString(R.string.cart_wallet_msg,
                PriceUtils.formatPrice(cart.getWalletBalance())));
        } else {
            walletContent.setVisibility(GONE);
        }
    }

    /**
     * Same rule for coins; the message shows the coin balance and how much of it can be deducted.
     */
    private void updateHerCoin(Cart cart) {
        if (cart.getUserHercoin() > 0) {
            herCoinContent.setVisibility(VISIBLE);
            herCoinMsgText.setText(getResources().getString(R.string.cart_hercoin_msg,
                cart.getUserHercoin(), cart.getUserHercoinDeductible()));
        } else {
            herCoinContent.setVisibility(GONE);
        }
    }

    /**
     * A null fare hides the row. Otherwise the message is formatted, its first number highlighted,
     * and the formatted fare shown beside it.
     */
    private void updateFare(Cart cart) {
        if (cart.getFare() != null) {
            fareMsgContent.setVisibility(VISIBLE);
            String rawFareMsg = getResources().getString(R.string.cart_fare_msg_format, cart.getFareMsg());
            fareMsgText.setText(highlightNumbers(rawFareMsg));
            String fareText = PriceUtils.formatPrice(cart.getFare());
            fareMsgFareText.setText(fareText);
        } else {
            fareMsgContent.setVisibility(GONE);
        }
    }

    /**
     * Updates the address area and the delivery time row. The area is hidden when there is no
     * address. Otherwise a logged-in user with a non-empty address gets the select view, anyone
     * else gets the fill view, and the login button appears only when logged out.
     */
    private void updateAddress(Cart cart) {
        boolean isLogged = LoginUtils.isLoggedIn();

        CartAddressView newAddressView = null;
        Cart.AddressInfo address = cart.getAddressInfo();
        Cart.DeliveryTime[] deliveryTimes = cart.getDeliveryTimes();

        // 显示/隐藏地址信息+收货时间
        if (address == null && ArraysUtils.isEmpty(deliveryTimes)) {
            deliveryInfoView.setVisibility(View.GONE);
        } else {
            deliveryInfoView.setVisibility(View.VISIBLE);
        }

        if (address == null) {
            addressContainer.setVisibility(GONE);
            loginButton.setVisibility(GONE);
        } else {
            addressContainer.setVisibility(VISIBLE);
            loginButton.setVisibility(isLogged ? GONE : VISIBLE);
            if (isLogged && !TextUtils.isEmpty(address.getAddress())) {
                // The current child is reused between binds and replaced only when the required
                // kind changes; a null addressView fails instanceof, so the first bind always
                // creates one.
                if (!(addressView instanceof CartSelectAddressView)) {
                    addressView = new CartSelectAddressView(getContext());
                    addressView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) listener.onAddressClicked();
                        }
                    });

                    addressContainer.removeAllViews();
                    addressContainer.addView(addressView);
                }
                // Refreshes the select view's text and id on every bind, even when the view was
                // reused.
                addressView.setDeliveryAddress(address);
            } else {
                if (!(addressView instanceof CartFillAddressView)) {
                    // The fill view is built with the activity, while the select view uses this
                    // view's context.
                    newAddressView = new CartFillAddressView(activity);
                    addressView = newAddressView;
                    addressContainer.removeAllViews();
                    addressContainer.addView(addressView);
                }
            }
        }

        // Keeps the user's earlier choice across rebinds by id: the first option becomes the
        // default, then a match on the old id replaces it. Example: chosen id b with new options
        // a, b, c keeps b; if b is gone, a is selected.
        if (!ArraysUtils.isEmpty(deliveryTimes)) {
            String id = deliveryTime != null ? deliveryTime.getId() : null;

            deliveryTime = deliveryTimes[0];
            int size = deliveryTimes.length;
            for (int i = 0; i < size; i++) {
                // The local shadows the field, hence the qualified assignment to the field below.
                Cart.DeliveryTime deliveryTime = deliveryTimes[i];
                if (deliveryTime.getId().equals(id)) {
                    CartFootView2.this.deliveryTime = deliveryTime;
                    break;
                }
            }

            deliveryTimeText.setText(deliveryTime.getMsg());
            deliveryTimeText.setVisibility(VISIBLE);
        } else {
            // No options clears the selection, so getDeliveryTime returns null.
            deliveryTime = null;
            deliveryTimeText.setVisibility(GONE);
        }
    }

    /**
     * Registered once in the constructor. Checkbox listeners also fire when bind changes the
     * checked state from code.
     */
    private void initListeners() {
        walletCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) listener.onUseWalletChanged(isChecked);
            }
        });

        useCoinCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) listener.onUseHerCoinChanged(isChecked);
            }
        });

        paymentsView.setOnPaymentMethodChangedListener(new PaymentsView2.OnPaymentMethodChangedListener() {
            @Override
            public void onPaymentMethodChanged(Cart.PaymentDetail paymentDetail) {
                if (listener != null) listener.onPaymentChanged(paymentDetail);
            }
        });
    }

    /**
     * With no payment details the section is hidden and the payments view cleared; otherwise the
     * list is set and the cart's payment method checked.
     */
    private void updatePayment(Cart cart) {
        Cart.PaymentDetail[] paymentDetails = cart.getPaymentDetails();
        if (ArraysUtils.isEmpty(paymentDetails)) {
            paymentView.setVisibility(View.GONE);
            paymentsView.clear();
        } else {
            paymentView.setVisibility(View.VISIBLE);
            paymentsView.setPaymentDetails(paymentDetails);
            paymentsView.setPaymentChecked(cart.getPaymentMethod());
        }
    }

    /**
     * Lists the bound cart's delivery times in a single-choice dialog with the current one
     * checked, or the first if none matches. It relies on bind having stored a cart with delivery
     * times; the tap target is only shown in that case.
     */
    private void showDeliveryTimeDialog() {
        int index = 0;

        ListView listView = new ListView(getContext());
        Cart.DeliveryTime[] deliveryTimes = cart.getDeliveryTimes();
        String[] strings = new String[deliveryTimes.length];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = deliveryTimes[i].getMsg();
            if (deliveryTime != null && deliveryTime.getId().equals(deliveryTimes[i].getId())) {
                index = i;
            }
        }

        listView.setAdapter(new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_single_choice, strings));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setItemChecked(index, true);
        listView.setSelection(index);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The choice is stored in the field read by getDeliveryTime; no listener callback
                // is made for it.
                deliveryTime = cart.getDeliveryTimes()[position];
                deliveryTimeText.setText(deliveryTime.getMsg());
                dialog.dismiss();
            }
        });

        // dialog is assigned before any item can be tapped, so the click handler always sees it.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.cart_select_delivery_time)
                .setView(listView)
                .setCancelable(true).show();
    }

    /**
     * Callbacks from the footer to its host; the wallet and coin toggles carry the new checked
     * state.
     */
    public interface OnCartFootListener {
        public void onUseWalletChanged(boolean check);
        public void onUseHerCoinChanged(boolean check);
        public void onUseCoupon();
        public void onCancelCoupon();
        public void onAddressClicked();
        public void onLogin();
        public void onPaymentChanged(Cart.PaymentDetail paymentDetail);
    }

     void onCancelCouponClicked(){
        if (listener != null)listener.onCancelCoupon();
    }

     /**
      * Modify reuses onUseCoupon, the same callback as the use-coupon row.
      */
     void onModifyCouponClicked(){
        if (listener != null)listener.onUseCoupon();
    }

    /**
     * Stores the cart for later dialogs and refreshes every row. It then syncs the checkboxes from
     * the amounts already paid, so a positive wallet or coin payment checks its box. A change of
     * checked state here also reaches the listener.
     */
    public void bind(Cart cart) {
        this.cart = cart;
        updateCoupon(cart);
        updateWallet(cart);
        updateHerCoin(cart);
        updateFare(cart);
        updateAddress(cart);
        updatePayment(cart);

        setWalletChecked(cart.getPaiedByWallet() > 0);
        setHerCoinChecked(cart.getPaiedByHercoin() > 0);
    }

    public void setWalletChecked(boolean checked) {
        walletCheckBox.setChecked(checked);
    }

    public void setHerCoinChecked(boolean checked) {
        useCoinCheckBox.setChecked(checked);
    }

    /**
     * Overrides the visibility chosen by updatePayment until the next bind.
     */
    public void setPaymentVisible(boolean visible) {
        paymentView.setVisibility(visible ? View.VISIBLE :View. GONE);
    }

    public void setOnUseHerCoinListener(OnCartFootListener listener) {
        this.listener = listener;
    }

    public Cart.DeliveryTime getDeliveryTime() {
        return deliveryTime;
    }

    /**
     * When the address area is hidden the check passes at once with a null address id. Otherwise
     * the current address view decides and reports through the listener.
     */
    public boolean validate(CartFootView$OnCheckListener listener) {
        if (addressContainer.getVisibility() == GONE) {
            listener.onCheckResult(true, null);
            return true;
        } else {
            return addressView.submit(listener);
        }
    }

    /**
     * Delegates to PaymentsView2 for the currently checked payment detail.
     */
    public Cart.PaymentDetail getPaymentMethod(){
        return paymentsView.getCheckedPaymentDetail();
    }
}
