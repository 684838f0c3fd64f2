/*
 * Drives the gold-card cart screen: refresh loads the cart, and its remaining pay seconds feed a
 * one-second countdown that redraws the time while resumed and reloads the cart at zero.
 * Agreement, wallet, hercoin and payment-method choices each send a change-payment request, and
 * ChangePaymentCallback writes the reply into the cart and redraws it. Checkout goes through the
 * view's confirmation, whose listener checks login, wallet phone verification and delivery time
 * before it creates the order. The inherited data field, wallet and verifyRequested are shared
 * with the static callbacks, and the three network callbacks touch the view only when
 * isViewAttached holds.
 */
package com.tordelix.app.views.cart;

import com.android.volley.Request;
import com.tordelix.app.RemainingTimeHandler;
import com.tordelix.app.RemainingTimeHandler.RemainingTimeCallback;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.mvp.MvpLcePresenter;
import com.tordelix.app.net.api.CartApi$AddOrderBuilder;
import com.tordelix.app.net.api.GoldCartApi;
import com.tordelix.app.net.api.WalletApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.AddOrderResult;
import com.tordelix.app.net.model.Cart;
import com.tordelix.app.net.model.Cart;
import com.tordelix.app.net.model.Cart;
import com.tordelix.app.net.model.ChangePaymentResult;
import com.tordelix.app.net.model.WalletOverview;
import com.tordelix.app.ui.CartFootView$OnCheckListener;
import com.tordelix.app.util.ArraysUtils;
import com.tordelix.app.util.EndTimeUtils;
import com.tordelix.app.util.LoginUtils;

import java.math.BigDecimal;

public class GoldCartPresenter extends MvpLcePresenter<GoldCartPresenter$CartView, Cart> implements RemainingTimeHandler.RemainingTimeCallback {
    /**
     * Cached wallet overview, filled by WalletOverviewCallback; while it is null, the wallet
     * checks call loadWallet instead of showing a phone prompt.
     */
    WalletOverview wallet;
    /**
     * Set once the agreement is accepted; while false, turning wallet payment on or checking out
     * with a wallet amount leads to the phone binding prompt instead.
     */
    boolean verifyRequested = false;
    /**
     * True between onResume and onPause; it decides both whether a loaded cart starts the
     * countdown and whether ticks update the view.
     */
    private boolean countdownActive = false;
    /**
     * Calls onTick on this presenter at a 1000 ms interval; it is replaced in onStart and onStop.
     */
    private RemainingTimeHandler countdownHandler = new RemainingTimeHandler(this, 1000L);

    public void onTabChanged(int position) {

    }

    public void openAddressEditor() {
        if (null != data) {
            getView().showAddressEditor();
        }
    }

    /**
     * With a non-null method or an empty payment-detail list, checkout goes ahead. Example: sumPay
     * 12.5, method null and details present gives the prompt; with no details it goes on with
     * null.
     */
    public void onCheckout() {
        if (null != data) {
            double sumPay = data.getSumPay();
            Integer paymentMethod = data.getPaymentMethod();

            // An exact 0.0 total clears the method, so the order is placed without an external
            // payment method.
            if (sumPay == 0.0) {
                paymentMethod = null;
            } else if (paymentMethod == null && !ArraysUtils.isEmpty(data.getPaymentDetails())) {
                getView().showPaymentMethodRequired();
                return;
            }

            payWithMethod(paymentMethod);
        }
    }

    private void payWithMethod(final Integer paymentMethod) {
        // This progress has to be dismissed either below or by the listener's outcome, or by the
        // order callback it leads to.
        getView().showProgress("", false);

        boolean shown = getView().confirmPayment(new PaymentConfirmCheckListener(this, paymentMethod));

        if (!shown) {
            getView().dismissProgress();
        }

    }

    /**
     * Expects data to be non-null. The wallet and hercoin flags come from the cart's current paid
     * amounts, not from the toggles, so the reply to the last change-payment request decides them.
     */
    void createOrder(Integer paymentMethod, Cart.DeliveryTime deliveryTime, String remark) {
        CartApi$AddOrderBuilder builder = new CartApi$AddOrderBuilder(paymentMethod, remark, deliveryTime);
        // Any positive amount marks the source as used, e.g. a wallet amount of 3.0 gives true.
        boolean paidByWallet = data.getPaiedByWallet() > 0;
        boolean paidByHercoin = data.getPaiedByHercoin() > 0;
        builder.setPaidByWallet(paidByWallet);
        builder.setPaidByHercoin(paidByHercoin);

        getView().showProgress("", false);
        // AddOrderCallback dismisses this progress on each outcome while the view is attached.
        Request request = GoldCartApi.addGoldCardOrder(builder, new AddOrderCallback(this));
        request.setRetryPolicy(VolleyHelp.defaultRetryPolicy);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Accepting forces wallet payment on and keeps the current hercoin flag and method; declining
     * only clears the view's payment-processing state.
     */
    public void onAgreementToggled(boolean accepted) {
        if (null != data) {
            if (accepted) {
                if (wallet == null || !LoginUtils.isValidPhone(wallet.getVerifiedPhone())) {
                    // A cached overview without a valid verified phone is dropped.
                    wallet = null;
                }
                // From here on, wallet toggles and checkout skip the phone binding prompt.
                verifyRequested = true;
                boolean paidByWallet = true;
                boolean paidByHercoin = data.getPaiedByHercoin() > 0;
                changePaymentMethod(paidByWallet, paidByHercoin, data.getPaymentMethod());
            } else {
                getView().setPaymentProcessing(false);
            }
        }
    }

    /**
     * Acts only when the requested state differs from the cart. Turning wallet on before
     * verification shows the bind or invalid-phone prompt from the cached wallet, or fetches it
     * first; turning it off, or on after verification, sends a change request.
     */
    public void onWalletToggled(boolean checked) {
        if (null != data) {
            boolean paidByWallet = data.getPaiedByWallet() > 0;
            if (paidByWallet != checked) {
                if (checked && !verifyRequested) {
                    if (wallet != null) {
                        if (LoginUtils.isValidPhone(wallet.getVerifiedPhone())) {
                            getView().showBindPhone(wallet.getVerifiedPhone());
                        } else {
                            getView().showPhoneInvalid();
                        }
                    } else {
                        loadWallet();
                    }
                } else {
                    boolean paidByHercoin = data.getPaiedByHercoin() > 0;
                    changePaymentMethod(checked, paidByHercoin, data.getPaymentMethod());
                }
            }
        }
    }

    public void onHercoinToggled(boolean checked) {
        if (null != data) {
            // Toggles are ignored when the user holds no hercoin balance.
            if (data.getUserHercoin() > 0) {
                boolean paidByHercoin = data.getPaiedByHercoin() > 0;
                if (paidByHercoin != checked) {
                    boolean paidByWallet = data.getPaiedByWallet() > 0;
                    changePaymentMethod(paidByWallet, checked, data.getPaymentMethod());
                }
            }
        }
    }

    /**
     * paymentDetail must be non-null, since getPayment is called on it unchecked.
     */
    public void onPaymentSelected(Cart.PaymentDetail paymentDetail) {
        if (data != null) {
            boolean paiedByHercoin = data.getPaiedByHercoin() > 0;
            boolean paiedByWallet = data.getPaiedByWallet() > 0;
            changePaymentMethod(paiedByWallet, paiedByHercoin, paymentDetail.getPayment());
        }
    }

    /**
     * The cart is updated from the server reply in ChangePaymentCallback, not from these arguments.
     */
    private void changePaymentMethod(boolean paidByWallet, boolean paidByHercoin, Integer paymentMethod) {
        // ChangePaymentCallback dismisses this progress on every outcome while the view is
        // attached.
        getView().showProgress("", false);
        Request request = GoldCartApi.changeGoldCardPayment(paidByWallet, paidByHercoin, paymentMethod, new ChangePaymentCallback(this));

        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    public void onSizeChanged(int size, int scrap) {

    }

    public void onPageChanged(int pagePosition) {

    }

    public void onItemChanged(int pagePosition) {

    }

    public void onSelectionChanged(int selection) {

    }

    public void onRetry() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting the flag alone does not start the countdown; a handler only starts in onSuccess.
        countdownActive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        countdownActive = false;
    }

    @Override
    public void refresh() {
        // The presenter itself is the request callback, so the overridden onSuccess and onError
        // below receive the reply.
        executeRequest(GoldCartApi.getGoldCardCart(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh handler replaces the current one; it gets its duration and is started only when
        // a cart load succeeds.
        countdownHandler = new RemainingTimeHandler(this, 1000L);
    }

    @Override
    public void onStop() {
        super.onStop();
        // After this replacement, the countdown runs again only once the next cart load succeeds.
        countdownHandler = new RemainingTimeHandler(this, 1000L);
    }

    @Override
    public void onSuccess(Cart data) {
        super.onSuccess(data);
        // Seconds turn into milliseconds as a long product, e.g. 900 s gives 900000 ms.
        int askedTime = data.getRemainingPayTimeSec();
        countdownHandler.setDuration(askedTime * 1000L);
        // A cart loaded while paused leaves the handler unstarted, and onResume does not start it.
        if (countdownActive) {
            countdownHandler.start();
        }
    }

    @Override
    public void onTick(long remaining) {
        // A cart with no goods shows no countdown and never triggers a reload.
        if (null == data || null == data.getGoodses() || data.getGoodses().length == 0) {
            return;
        }

        // Integer division truncates, e.g. 59999 ms gives 59 s; anything under 1000 ms gives 0 and
        // reloads.
        int remainingSec = (int) (remaining / 1000);
        if (countdownActive) {
            if (remainingSec > 0) {
                String remainingTime = EndTimeUtils.formatDuration(getView().getContext(), remainingSec);
                getView().showRemainingTime(remainingTime);
            } else {
                // The reload's onSuccess resets the countdown from the server's new remaining
                // time.
                refresh();
            }
        }
    }

    public void onScrolled(int newOffset) {

    }

    @Override
    public void onError(int code, String message) {
        // Error code 6 is shown as an empty cart.
        if (code == 6) {
            // Going through onSuccess also resets the countdown from the empty cart.
            onSuccess(new Cart());
        } else {
            super.onError(code, message);
        }
    }

    final void loadWallet() {
        // WalletOverviewCallback dismisses this progress and then shows the bind or invalid-phone
        // prompt.
        getView().showProgress("", false);
        Request request = WalletApi.fetchWalletOverview(new WalletOverviewCallback(this));
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Runs the checks in order once the view's confirmation answers: a failed check only dismisses
     * progress; then login, then wallet phone verification, then the delivery time. Only when all
     * pass does it create the order, with the method captured at checkout.
     */
    private static class PaymentConfirmCheckListener implements CartFootView$OnCheckListener {
        final GoldCartPresenter presenter;
        final Integer paymentMethod;


        PaymentConfirmCheckListener(GoldCartPresenter presenter, Integer paymentMethod) {
            this.presenter = presenter;
            this.paymentMethod = paymentMethod;
        }

        @Override
        public void onCheckResult(boolean pass, String remark) {
            if(pass) {
                if(!LoginUtils.isLoggedIn()) {
                    this.presenter.getView().dismissProgress();
                    this.presenter.getView().showLoginRequired();
                    return;
                }

                // Uses the same rule as onWalletToggled: a wallet amount without accepted
                // verification leads to the phone prompt instead of an order.
                if(this.presenter.data.getPaiedByWallet() > 0.0F && !this.presenter.verifyRequested) {
                    this.presenter.getView().dismissProgress();
                    if(this.presenter.wallet != null) {
                        if(LoginUtils.isValidPhone(this.presenter.wallet.getVerifiedPhone())) {
                            this.presenter.getView().showBindPhone(this.presenter.wallet.getVerifiedPhone());
                        } else {
                            this.presenter.getView().showPhoneInvalid();
                        }
                    } else {
                        this.presenter.loadWallet();
                    }
                    return;
                }

                Cart.DeliveryTime deliveryTime = this.presenter.getView().getSelectedDeliveryTime();
                // A delivery time is required only when the cart offers some; with none offered, a
                // null time goes on to the order.
                if(null == deliveryTime && !ArraysUtils.isEmpty(this.presenter.data.getDeliveryTimes())) {
                    String message = this.presenter.getView().getContext().getString(2131100289);
                    this.presenter.getView().showMessage(message);
                    this.presenter.getView().dismissProgress();
                } else {
                    // Progress stays up here; AddOrderCallback dismisses it.
                    this.presenter.createOrder(this.paymentMethod, deliveryTime, remark);
                }
            } else {
                this.presenter.getView().dismissProgress();
            }

        }
    }

    private static class WalletOverviewCallback implements RequestCallback<WalletOverview> {
        final GoldCartPresenter presenter;

        WalletOverviewCallback(GoldCartPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onError(int code, String msg) {
            if(this.presenter.isViewAttached()) {
                // Clearing payment processing on failure lets the view leave its pending state.
                this.presenter.getView().setPaymentProcessing(false);
                this.presenter.getView().dismissProgress();
            }
        }

        @Override
        public void onSuccess(WalletOverview walletOverview) {
            // The wallet is cached even when no view is attached, so later checks can use it
            // without fetching again.
            this.presenter.wallet = walletOverview;
            if(this.presenter.isViewAttached()) {
                this.presenter.getView().dismissProgress();
                if(LoginUtils.isValidPhone(this.presenter.wallet.getVerifiedPhone())) {
                    this.presenter.getView().showBindPhone(this.presenter.wallet.getVerifiedPhone());
                } else {
                    this.presenter.getView().showPhoneInvalid();
                }
            }

        }

        @Override
        public void onUnknownError() {
            if(this.presenter.isViewAttached()) {
                this.presenter.getView().setPaymentProcessing(false);
                this.presenter.getView().dismissProgress();
            }

        }
    }

    private static class ChangePaymentCallback implements RequestCallback<ChangePaymentResult> {
        final GoldCartPresenter presenter;

        ChangePaymentCallback(GoldCartPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(ChangePaymentResult result) {
            // The reply's sum is turned into its decimal string and parsed back to a double.
            double sumPay = (new BigDecimal(String.valueOf(result.getSumPay()))).doubleValue();
            // Cart fields are written before the attach check, so they update even when no view is
            // attached.
            this.presenter.data.setSumPay(sumPay);
            this.presenter.data.setPaiedByWallet(result.getPaiedByWallet());
            this.presenter.data.setPaiedByHercoin(result.getPaiedByHercoin());
            this.presenter.data.setPaymentMethod(result.getPaymentMethod());
            if(this.presenter.isViewAttached()) {
                this.presenter.getView().dismissProgress();
                this.presenter.getView().updateCartView(this.presenter.data);
            }

        }

        @Override
        public void onError(int code, String msg) {
            if(this.presenter.isViewAttached()) {
                this.presenter.getView().dismissProgress();
                this.presenter.getView().showAlertDialog(null, msg);
                // Redraws from the unchanged cart, so the view goes back to the last payment state
                // the server confirmed.
                this.presenter.getView().updateCartView(this.presenter.data);
            }

        }

        @Override
        public void onUnknownError() {
            if(this.presenter.isViewAttached()) {
                this.presenter.getView().dismissProgress();
                this.presenter.getView().showAlertDialog(null, this.presenter.getView().getContext().getString(2131100393));
                this.presenter.getView().updateCartView(this.presenter.data);
            }

        }
    }

    private static class AddOrderCallback implements RequestCallback<AddOrderResult> {
        final GoldCartPresenter presenter;

        AddOrderCallback(GoldCartPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(AddOrderResult addOrderResult) {
            if(this.presenter.isViewAttached()) {
                this.presenter.getView().dismissProgress();
                this.presenter.getView().showOrderResult(addOrderResult);
            }

        }

        @Override
        public void onError(int code, String msg) {
            if(this.presenter.isViewAttached()) {
                this.presenter.getView().dismissProgress();
                // The alert title is a string resource and the server message is the body.
                this.presenter.getView().showAlertDialog(this.presenter.getView().getContext().getString(2131099716), msg);
            }

        }

        @Override
        public void onUnknownError() {
            if(this.presenter.isViewAttached()) {
                this.presenter.getView().dismissProgress();
                this.presenter.getView().showAlertDialog(this.presenter.getView().getContext().getString(2131099716), this.presenter.getView().getContext().getString(2131100393));
            }

        }
    }
}
