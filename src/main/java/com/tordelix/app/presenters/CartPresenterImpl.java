/*
 * Keeps the last cart from the server in data and drives the cart screen from it. loadCart fills
 * data. The count, delete, re-add, coupon, wallet, coin and payment calls each send one request
 * through CartInteractor, then patch data from the reply and pass it back to the view. Checkout
 * runs in two steps: checkout settles the payment method and waits for the address block's answer,
 * then placeOrder checks login, phone and wallet before sending the order. The countdown runs
 * while the screen is resumed, its tab is selected and the cart has hold time left; a finished
 * hold reloads the cart.
 */
package com.tordelix.app.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.tordelix.app.R;
import com.tordelix.app.RemainingTimeHandler;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.models.CartInteractor;
import com.tordelix.app.models.CartInteractorImpl;
import com.tordelix.app.net.api.CartApi$AddOrderBuilder;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.AddOrderResult;
import com.tordelix.app.net.model.Cart;
import com.tordelix.app.net.model.CartChangedResult;
import com.tordelix.app.net.model.CartDetail;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.PaymentChangedResult;
import com.tordelix.app.net.model.UseWalletHercoinResult;
import com.tordelix.app.net.model.UserInfo;
import com.tordelix.app.service.SyncService;
import com.tordelix.app.ui.CartFootView$OnCheckListener;
import com.tordelix.app.util.ArraysUtils;
import com.tordelix.app.util.EndTimeUtils;
import com.tordelix.app.util.LoginUtils;
import com.tordelix.app.util.Utils;
import com.tordelix.app.views.CartView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads the cart, applies count, coupon, wallet, coin and payment changes through CartInteractor,
 * and places the order. The cart last received is kept in data; row positions index its goods.
 */
public class CartPresenterImpl implements CartPresenter, RemainingTimeHandler.RemainingTimeCallback {
    Context context;
    CartView view;
    private CartInteractor interactor;

    /**
     * Null until the first successful load; the screen actions check it before use, and once set
     * it keeps the last cart even when later loads fail.
     */
    CartDetail data;

    /**
     * Set once the wallet check has been passed in this session; until then switching the wallet
     * on asks for it first.
     */
    boolean walletVerified = false;

    /**
     * An order request is on its way; further checkouts are ignored until it answers.
     */
    boolean ordering = false;

    /**
     * The countdown runs only while both flags are true; see updateCountdown.
     */
    private boolean resumed = false;
    private boolean tabSelected = true;
    /**
     * Reports to onTick; it is started and stopped only in updateCountdown, startCountdown and
     * onDestroy.
     */
    private RemainingTimeHandler countdownHandler = new RemainingTimeHandler(this, 1000L);

    public CartPresenterImpl(Context context, CartView view) {
        this.context = context;
        this.view = view;
        this.interactor = new CartInteractorImpl();
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onViewCreated() {
        loadCart();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        // Setting resumed through setSelectAll restarts the countdown together with it.
        setSelectAll(true);
        // the tab screen back in front shows the server's cart
        if (tabSelected && data != null) {
            loadCart();
        }
    }

    @Override
    public void setSelectAll(boolean active) {
        resumed = active;
        updateCountdown();
    }

    @Override
    public void onPause() {
        resumed = false;
        updateCountdown();
    }

    @Override
    public void onStop() {
        interactor.cancelRequests();
        // Volley delivers nothing for a cancelled request, so the flag is cleared here; otherwise
        // an order cancelled in flight would block every later checkout.
        ordering = false;
    }

    @Override
    public void onDestroy() {
        // The handler is stopped first, so no final tick calls loadCart after the interactor is
        // torn down.
        countdownHandler.stop();
        interactor.cancelRequests();
        interactor.onDestroy();
    }

    @Override
    public void setEditMode(boolean selected) {
        tabSelected = selected;
        updateCountdown();
    }

    @Override
    public void loadCart() {
        // Offline, a screen that never showed a cart gets the no-network page, while a cart
        // already shown stays with only the invalid-network notice; no request is sent.
        if (!Utils.isNetworkAvailable(context)) {
            if (data == null) {
                view.hideContent();
                view.showNoNetworkView();
            } else {
                view.showInvalidNetwork();
            }
            return;
        }
        view.hideErrorView();
        interactor.loadCartDetail(new RequestCallback<CartDetail>() {
            @Override
            public void onSuccess(CartDetail result) {
                // The new cart replaces data as a whole and restarts the hold countdown from its
                // remaining seconds.
                data = result;
                view.hideErrorView();
                view.showCartDetail(result);
                view.showContent();
                startCountdown();
            }

            @Override
            public void onError(int code, String message) {
                view.showMessage(message);
                // The server's message is shown either way, but the error page replaces the
                // content only when there is no earlier cart to keep.
                if (data == null) {
                    view.hideContent();
                    view.showErrorView();
                }
            }

            @Override
            public void onUnknownError() {
                if (data == null) {
                    view.hideContent();
                    view.showErrorView();
                } else {
                    view.showInvalidNetwork();
                }
            }
        });
    }

    @Override
    public void reloadPrices() {
        if (data != null) {
            // Sends the current wallet and coin choice unchanged, only to get fresh sums back.
            useWalletHercoin(isPaidByWallet(), isPaidByHercoin(), data.getCartAllGoods().getPaymentMethod());
        }
    }

    @Override
    public void setShowCoupon(boolean useWallet) {
        // A switch that already matches the cart sends nothing, e.g. useWallet true while
        // paiedByWallet is above 0.
        if (data == null || isPaidByWallet() == useWallet) {
            return;
        }
        // Switching off, or on once verified, goes straight to the request; switching on before
        // the check only asks for it.
        if (useWallet && !walletVerified) {
            // The wallet is used only after its check: a verify dialog on the account's phone, or
            // binding a phone first when the account has none. setLoading gets the outcome.
            askWalletCheck(TordeLixApplication.getInstance().getUserInfo());
            return;
        }
        useWalletHercoin(useWallet, isPaidByHercoin(), data.getCartAllGoods().getPaymentMethod());
    }

    private void askWalletCheck(UserInfo userInfo) {
        // An account with a valid phone goes to view.showRemark with that phone; otherwise
        // view.showErrorState is called, which includes the case where no user info is loaded.
        if (userInfo != null && LoginUtils.isValidPhone(userInfo.getPhone())) {
            view.showRemark(userInfo.getPhone());
        } else {
            view.showErrorState();
        }
    }

    @Override
    public void setLoading(boolean verified) {
        if (data == null) {
            return;
        }
        // Passing the check once sets walletVerified for the life of this presenter, so later
        // switches and placeOrder skip it; the wallet is then switched on.
        if (verified) {
            walletVerified = true;
            useWalletHercoin(true, isPaidByHercoin(), data.getCartAllGoods().getPaymentMethod());
        } else {
            // A failed or cancelled check sends no request; the checkout button is disabled
            // instead.
            view.setCheckoutEnabled(false);
        }
    }

    @Override
    public void setItemsChecked(boolean useHercoin) {
        // Without coins the switch is ignored.
        if (data == null || data.getUserHercoin() <= 0 || isPaidByHercoin() == useHercoin) {
            return;
        }
        useWalletHercoin(isPaidByWallet(), useHercoin, data.getCartAllGoods().getPaymentMethod());
    }

    private boolean isPaidByWallet() {
        // The switch state is derived from the amounts, not stored: any positive amount taken from
        // the wallet counts as on.
        return data.getCartAllGoods().getPaiedByWallet() > 0;
    }

    private boolean isPaidByHercoin() {
        return data.getCartAllGoods().getPaiedByHercoin() > 0;
    }

    /**
     * Sends the wallet and coin choice; the reply's sums replace the cached ones. On failure the
     * foot view is drawn again from the unchanged cart, which puts the switches back.
     */
    private void useWalletHercoin(boolean useWallet, boolean useHercoin, Integer paymentMethod) {
        interactor.useWalletHercoin(useWallet, useHercoin, paymentMethod, new MessageCallback<UseWalletHercoinResult>() {
            @Override
            public void onSuccess(UseWalletHercoinResult result) {
                // data is patched in place instead of being reloaded, so the goods rows and the
                // re-add list stay as they are.
                CartDetail.CartAllGoods all = data.getCartAllGoods();
                all.setSumPay(result.getSumPay());
                all.setSumPrice(result.getSumPrice());
                all.setCoupon(result.getCouponMount());
                all.setPaiedByWallet(result.getPaiedByWallet());
                all.setPaiedByHercoin(result.getPaiedByHercoin());
                // A reply without a payment method keeps the cached one; otherwise its flag
                // becomes the stored value.
                if (result.getPaymentMethod() != null) {
                    all.setPaymentMethod(result.getPaymentMethod().flag);
                }
                // The patched cart goes to view.removeCartItem, the same call made on failure with
                // the cart unchanged.
                view.removeCartItem(data);
            }

            @Override
            void onFailed() {
                view.removeCartItem(data);
            }
        });
    }

    @Override
    public void applyPaymentDetail(final Cart.PaymentDetail paymentDetail) {
        if (data == null || paymentDetail == null) {
            return;
        }
        // The method is read before the request, so the same value is written into data when the
        // reply comes.
        final int payment = paymentDetail.getPayment();
        interactor.changePaymentMethod(payment, new MessageCallback<PaymentChangedResult>() {
            @Override
            public void onSuccess(PaymentChangedResult result) {
                CartDetail.CartAllGoods all = data.getCartAllGoods();
                all.setPaymentMethod(payment);
                all.setFare(result.getFare());
                all.setSumPay(result.getSumPay());
                all.setFareExplain(result.getFareExplain());
                view.removeCartItem(data);
                // A method that comes with a notice has it confirmed before paying.
                if (!TextUtils.isEmpty(paymentDetail.getMsg())) {
                    view.showPaymentDetail(paymentDetail, paymentDetail.getMsg());
                }
            }

            @Override
            void onFailed() {
                view.removeCartItem(data);
            }
        });
    }

    @Override
    public void refreshCart() {
        if (data != null) {
            view.hideLoading();
        }
    }

    @Override
    public void submitOrder() {
        view.showEmptyState();
    }

    @Override
    public void clearCart() {
        // Only a cart that has a coupon has one to cancel.
        if (data == null || data.getCounpon() == null) {
            return;
        }
        interactor.cancelUseCoupon(data.getCounpon().getCouponId(), new MessageCallback<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult result) {
                // The cart is loaded again rather than patched, because the reply is an
                // EmptyResult with no sums.
                loadCart();
            }
        });
    }

    private CartDetail.CartAllGoods.CartSingleGoods findGoods(int position) {
        if (data == null) {
            return null;
        }
        CartDetail.CartAllGoods.CartSingleGoods[] goodses = data.getCartAllGoods().getSingleGoodses();
        // An out-of-range position gives null, e.g. position 3 in a cart of 3 rows, and each
        // caller treats null as nothing to do.
        return position >= 0 && position < goodses.length ? goodses[position] : null;
    }

    private CartDetail.CartAllGoods.CartSingleGoods findReaddGoods(int position) {
        // The re-add list may be null as received, which also gives null.
        if (data == null || data.getReaddGoodses() == null) {
            return null;
        }
        CartDetail.CartAllGoods.CartSingleGoods[] goodses = data.getReaddGoodses();
        return position >= 0 && position < goodses.length ? goodses[position] : null;
    }

    /**
     * Takes the sums, coupon and coins of a count change or removal into the cached cart.
     */
    private void applyChange(CartChangedResult result) {
        // A null cart or coupon in the reply keeps the cached one, while both coin amounts are
        // always overwritten.
        if (result.getCart() != null) {
            data.setCartAllGoods(result.getCart());
        }
        if (result.getCounpon() != null) {
            data.setCounpon(result.getCounpon());
        }
        data.setUserHercoin(result.getUserHercoin());
        data.setUserHercoinDeductible(result.getUserHercoinDeductible());
    }

    @Override
    public void selectItem(int position) {
        showGoods(findGoods(position));
    }

    private void showGoods(CartDetail.CartAllGoods.CartSingleGoods goods) {
        if (goods != null) {
            view.showItemError(goods.getId(), goods.getGoodsName());
        }
    }

    @Override
    public void deleteItem(final int position) {
        final CartDetail.CartAllGoods.CartSingleGoods goods = findGoods(position);
        if (goods == null) {
            return;
        }
        // goods is held before the request, so it can still go onto the re-add list after data's
        // goods have been replaced by the reply.
        interactor.deleteCartGoods(goods.getId(), goods.getMark(), new MessageCallback<CartChangedResult>() {
            @Override
            public void onSuccess(CartChangedResult result) {
                applyChange(result);
                // The removed goods can be put back from the re-add list.
                List<CartDetail.CartAllGoods.CartSingleGoods> readd = new ArrayList<CartDetail.CartAllGoods.CartSingleGoods>();
                // The newly removed goods goes first, ahead of those removed earlier, e.g.
                // removing B after A gives [B, A].
                readd.add(goods);
                if (data.getReaddGoodses() != null) {
                    readd.addAll(Arrays.asList(data.getReaddGoodses()));
                }
                data.setReaddGoodses(readd.toArray(new CartDetail.CartAllGoods.CartSingleGoods[readd.size()]));
                view.updateCartItem(position, data);
                SyncService.startSyncCartCount(context);
            }
        });
    }

    @Override
    public void changeItemCount(final int position, int count) {
        CartDetail.CartAllGoods.CartSingleGoods goods = findGoods(position);
        // Setting the same count again sends no request.
        if (goods == null || goods.getNum() == count) {
            return;
        }
        interactor.changeCartGoodsNum(goods.getId(), goods.getMark(), count, new MessageCallback<CartChangedResult>() {
            @Override
            public void onSuccess(CartChangedResult result) {
                applyChange(result);
                view.showCartItem(position, data);
                SyncService.startSyncCartCount(context);
            }

            @Override
            void onFailed() {
                // Redrawn from the unchanged cart, so the picker shows the count that holds.
                view.showCartItem(position, data);
            }
        });
    }

    @Override
    public void selectPaymentMethod(int position) {
        showGoods(findReaddGoods(position));
    }

    @Override
    public void setItemStock(final int position) {
        final CartDetail.CartAllGoods.CartSingleGoods goods = findReaddGoods(position);
        if (goods == null) {
            return;
        }
        interactor.removeAndReadd(String.valueOf(goods.getId()), goods.getMark(), new MessageCallback<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult result) {
                // A new ArrayList is built because the list from Arrays.asList cannot shrink;
                // remove drops the first element equal to the goods picked at this position.
                List<CartDetail.CartAllGoods.CartSingleGoods> readd = new ArrayList<CartDetail.CartAllGoods.CartSingleGoods>(
                        Arrays.asList(data.getReaddGoodses()));
                readd.remove(goods);
                data.setReaddGoodses(readd.toArray(new CartDetail.CartAllGoods.CartSingleGoods[readd.size()]));
                // The whole cart is passed to showCartDetail because the re-add list changed.
                view.showCartDetail(data);
            }
        });
    }

    @Override
    public void removeCoupon(int position) {
        CartDetail.CartAllGoods.CartSingleGoods goods = findReaddGoods(position);
        if (goods == null) {
            return;
        }
        // A removed goods with a count of 0 or less is added back with 1, e.g. num 0 gives 1 and
        // num 2 stays 2.
        interactor.addGoodsToCart(goods.getId(), goods.getMark(), Math.max(1, goods.getNum()), new MessageCallback<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult result) {
                // The cart is loaded again because the reply carries no cart.
                loadCart();
                SyncService.startSyncCartCount(context);
            }
        });
    }

    @Override
    public void checkout() {
        // A tap before any cart is loaded, or while an order is on its way, does nothing.
        if (data == null || ordering) {
            return;
        }
        CartDetail.CartAllGoods all = data.getCartAllGoods();
        // A cart with no goods rows cannot be ordered.
        if (all.getSingleGoodses().length == 0) {
            return;
        }
        Integer paymentMethod = all.getPaymentMethod();
        // Nothing left to pay needs no payment method.
        if (all.getSumPay() <= 0) {
            paymentMethod = null;
        } else if ((paymentMethod == null || paymentMethod < 0) && !ArraysUtils.isEmpty(all.getPaymentDetails())) {
            view.refreshCart();
            return;
        }
        // A final copy, so the listener below can use it.
        final Integer method = paymentMethod;
        // The address block checks its input (and saves a new address) before answering.
        view.setOnCheckListener(new CartFootView$OnCheckListener() {
            @Override
            public void onCheckResult(boolean pass, String addressId) {
                if (pass) {
                    // A failed address check leaves the order unsent.
                    placeOrder(method, addressId);
                }
            }
        });
    }

    /**
     * Called from the address listener set in checkout, after the payment method is settled, so
     * data is already non-null here.
     */
    final void placeOrder(Integer paymentMethod, String addressId) {
        // Not logged in: view.showLoading is called and no order is sent.
        if (!LoginUtils.isLoggedIn()) {
            view.showLoading();
            return;
        }
        UserInfo userInfo = TordeLixApplication.getInstance().getUserInfo();
        // A user whose phone is not verified gets view.showCheckoutDialog; when no user info is
        // loaded, this step is skipped.
        if (userInfo != null && !userInfo.isPhoneVerifyed()) {
            view.showCheckoutDialog();
            return;
        }
        // Paying by wallet needs the wallet check first, as when switching it on; setLoading(true)
        // only switches the wallet on, so the user has to check out again.
        if (isPaidByWallet() && !walletVerified) {
            askWalletCheck(userInfo);
            return;
        }
        CartApi$AddOrderBuilder builder = new CartApi$AddOrderBuilder(paymentMethod, addressId, view.getDeliveryTime());
        builder.setPaidByWallet(isPaidByWallet());
        builder.setPaidByHercoin(isPaidByHercoin());
        // The flag is set just before sending, so each early return above leaves checkout open for
        // another try.
        ordering = true;
        interactor.addOrder(builder, new RequestCallback<AddOrderResult>() {
            @Override
            public void onSuccess(AddOrderResult result) {
                ordering = false;
                SyncService.startSyncCartCount(context);
                SyncService.startSyncOrdersBadge(context);
                view.showOrderResult(result);
            }

            @Override
            public void onError(int code, String message) {
                ordering = false;
                // Code 1 leads to view.showLoading, the same call made above when not logged in;
                // any other code shows the server's message.
                if (code == 1) {
                    view.showLoading();
                } else {
                    view.showMessage(message);
                }
            }

            @Override
            public void onUnknownError() {
                ordering = false;
                view.showMessage(context.getString(R.string.net_unknown_error));
            }
        });
    }

    private void startCountdown() {
        int seconds = data.getCartAllGoods().getRemainingPayTimeSec();
        // Any running countdown is stopped before the new duration is set, so it starts over from
        // the new cart's time.
        countdownHandler.stop();
        if (seconds > 0 && data.getCartAllGoods().getSingleGoodses().length > 0) {
            // Seconds from the cart become milliseconds, e.g. 900 s gives 900000 ms.
            countdownHandler.setDuration(seconds * 1000L);
            updateCountdown();
        } else {
            // With no time left or no goods, the duration is reset to 0 and openWebUrl gets the
            // same empty text as when a hold runs out in onTick.
            countdownHandler.setDuration(0);
            view.openWebUrl("");
        }
    }

    private void updateCountdown() {
        // All four must hold to tick: screen resumed, tab selected, a cart loaded and hold time
        // left. Each change to one of them calls this again.
        if (resumed && tabSelected && data != null && data.getCartAllGoods().getRemainingPayTimeSec() > 0) {
            countdownHandler.start();
        } else {
            countdownHandler.stop();
        }
    }

    @Override
    public void onTick(long remaining) {
        // Ticks that arrive after the cart has no goods are ignored.
        if (data == null || data.getCartAllGoods().getSingleGoodses().length == 0) {
            return;
        }
        // Milliseconds become whole seconds rounded down, e.g. 59999 ms gives 59 s, and anything
        // under 1000 ms gives 0 and ends the hold.
        int remainingSec = (int) (remaining / 1000);
        if (remainingSec > 0) {
            view.openWebUrl(context.getString(R.string.cart_hold_time,
                    EndTimeUtils.formatDuration(context, remainingSec)));
        } else {
            // The hold is over: the cart is loaded again and shows what is still held.
            data.getCartAllGoods().setRemainingPayTimeSec(0);
            view.openWebUrl("");
            // data already shows 0 seconds left, so until the reply comes, updateCountdown keeps
            // the handler stopped.
            loadCart();
        }
    }

    /**
     * Shows why a request failed: the server's message, or the unknown-error text on a network
     * failure; onFailed follows.
     */
    private abstract class MessageCallback<T> implements RequestCallback<T> {
        @Override
        public void onError(int code, String message) {
            // Both kinds of failure show a message before onFailed, so subclasses only add their
            // redraw.
            view.showMessage(message);
            onFailed();
        }

        @Override
        public void onUnknownError() {
            view.showMessage(context.getString(R.string.net_unknown_error));
            onFailed();
        }

        /**
         * After the message, for a request whose failure also redraws; nothing by default.
         */
        void onFailed() {
        }
    }
}
