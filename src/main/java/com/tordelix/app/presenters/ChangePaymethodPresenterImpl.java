/*
 * Two flags, loading and paying, block a second request of each kind while one is in flight; every
 * callback clears them, and so does onStop after it cancels the interactor's requests. load keeps
 * the unpaid order's detail together with the clock time it arrived, and getRemainingSeconds
 * counts down from that time. submitOrder does nothing until that detail exists. It pays with the
 * method given to selectPaymethod, or with the view's checked row when that method is null.
 */
package com.tordelix.app.presenters;

import android.content.Context;
import android.os.SystemClock;

import com.tordelix.app.R;
import com.tordelix.app.models.OrderResultInteractor;
import com.tordelix.app.models.OrderResultInteractorImpl;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.AddOrderResult;
import com.tordelix.app.net.model.Cart;
import com.tordelix.app.net.model.RepayOrderDetail;
import com.tordelix.app.util.Utils;
import com.tordelix.app.views.ChangePaymethodView;

/**
 * Loads the state of an existing order and pays it with the picked method. An unpaid order shows
 * its sum, time left and payment methods; a paid one goes on to the order result; any other is
 * shown as not payable.
 */
public class ChangePaymethodPresenterImpl implements ChangePaymethodPresenter {
    Context context;
    ChangePaymethodView view;
    private String orderNo;
    private OrderResultInteractor interactor;

    /**
     * Set only when a load returns a FAIL order that has a detail; while it stays null,
     * submitOrder does nothing, getRemainingSeconds returns 0 and onStart loads again.
     */
    RepayOrderDetail detail;
    /**
     * When the detail arrived, to count its time left down.
     */
    long loadedAt;
    /**
     * Starts as the order's own method once the detail loads; selectPaymethod can later overwrite
     * it, even with null.
     */
    Integer selectedPayment;
    boolean loading = false;
    boolean paying = false;

    public ChangePaymethodPresenterImpl(Context context, ChangePaymethodView view, String orderNo) {
        this.context = context;
        this.view = view;
        this.orderNo = orderNo;
        this.interactor = new OrderResultInteractorImpl();
    }

    @Override
    public void onCreate() {
        load();
    }

    @Override
    public void onStart() {
        // Requests cancelled by onStop are sent again.
        if (detail == null && !loading) {
            load();
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
        // The flags are cleared here rather than left to the cancelled callbacks, so onStart's
        // reload and a later submitOrder are not blocked after the screen returns.
        interactor.cancelRequests();
        if (loading || paying) {
            view.hideLoading();
        }
        loading = false;
        paying = false;
    }

    @Override
    public void onDestroy() {
        interactor.cancelRequests();
        interactor.onDestroy();
    }

    final void load() {
        // Offline, nothing is sent and loading stays false, so retryLoad or the next onStart can
        // try again.
        if (!Utils.isNetworkAvailable(context)) {
            view.hideContent();
            view.showNoNetworkView();
            return;
        }
        loading = true;
        view.hideErrorView();
        view.showLoading();
        interactor.loadRepayOrderDetail(orderNo, new RequestCallback<RepayOrderDetail>() {
            @Override
            public void onSuccess(RepayOrderDetail result) {
                loading = false;
                view.hideLoading();
                if (result.getOrderStatus() == RepayOrderDetail.OrderStatus.SUCCESS) {
                    // Already paid: nothing to pay, the result screen follows.
                    AddOrderResult paid = new AddOrderResult();
                    paid.setOrderNo(orderNo);
                    view.handleOrderResult(paid);
                } else if (result.getOrderStatus() == RepayOrderDetail.OrderStatus.FAIL
                        && result.getOrderDetail() != null) {
                    detail = result;
                    // elapsedRealtime keeps counting through deep sleep and ignores wall-clock
                    // changes, so the countdown stays true while the app is in the background.
                    loadedAt = SystemClock.elapsedRealtime();
                    selectedPayment = result.getOrderDetail().getPaymentMethod();
                    view.showRepayDetail(result);
                    view.showContentView();
                    view.showContent();
                } else {
                    view.showEmptyState();
                    view.showContent();
                }
            }

            @Override
            public void onError(int code, String message) {
                // The detail stays null here, so the next onStart loads the order again.
                loading = false;
                view.hideLoading();
                view.showMessage(message);
                view.showEmptyState();
                view.showContent();
            }

            @Override
            public void onUnknownError() {
                loading = false;
                view.hideLoading();
                view.hideContent();
                view.showErrorView();
            }
        });
    }

    @Override
    public void retryLoad() {
        if (!loading) {
            load();
        }
    }

    @Override
    public void selectPaymethod(Integer paymentMethod) {
        selectedPayment = paymentMethod;
    }

    @Override
    public void submitOrder() {
        if (detail == null || paying) {
            return;
        }
        // A null pick falls back to the row the view shows as checked; if neither gives a method,
        // the user is asked to pick one.
        Integer payment = selectedPayment;
        if (payment == null) {
            Cart.PaymentDetail checked = view.getSelectedPaymentDetail();
            payment = checked != null ? checked.getPayment() : null;
        }
        // A negative method is treated the same as no method.
        if (payment == null || payment < 0) {
            view.showMessage(context.getString(R.string.payment_method_required));
            return;
        }
        if (!Utils.isNetworkAvailable(context)) {
            view.showInvalidNetwork();
            return;
        }
        paying = true;
        view.showLoading();
        interactor.addOrder(orderNo, payment, new RequestCallback<AddOrderResult>() {
            @Override
            public void onSuccess(AddOrderResult result) {
                paying = false;
                view.hideLoading();
                view.handleOrderResult(result);
            }

            @Override
            public void onError(int code, String message) {
                paying = false;
                view.hideLoading();
                view.showRemark(message);
            }

            @Override
            public void onUnknownError() {
                paying = false;
                view.hideLoading();
                view.showInvalidNetwork();
            }
        });
    }

    @Override
    public void showOrderDetail() {
        view.openWebUrl(orderNo);
    }

    @Override
    public int getRemainingSeconds() {
        if (detail == null) {
            return 0;
        }
        // Whole seconds since the load, truncated: with 900 s left at load time and 125.7 s gone,
        // elapsed is 125 and 775 is returned; once more than 900 s have passed, the max gives 0.
        long elapsed = (SystemClock.elapsedRealtime() - loadedAt) / 1000;
        return (int) Math.max(0, detail.getOrderDetail().getRemainingPayTimeSec() - elapsed);
    }
}
