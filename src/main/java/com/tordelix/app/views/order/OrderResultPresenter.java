/*
 * Completes an order and shows its outcome, switching to a phone verification prompt when the
 * account's phone is unverified. refresh sends the complete-order request with this presenter as
 * callback. onSuccess stores the result and chains loadUserInfo, whose callbacks render the result
 * and then post any award coupons as a sticky EventBus event. When the order request fails, an
 * empty OrderResult is shown instead. The data and userInfo fields are shared by all these
 * callbacks, so showResult and postAwardCoupons read whatever the last response stored.
 */
package com.tordelix.app.views.order;

import com.android.volley.Request;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.event.AwardCouponEvent;
import com.tordelix.app.mvp.MvpLcePresenter;
import com.tordelix.app.net.api.AccountApi;
import com.tordelix.app.net.api.OrderApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.AwardCoupon;
import com.tordelix.app.net.model.OrderResult;
import com.tordelix.app.net.model.UserInfo;
import com.tordelix.app.util.Utils;

import de.greenrobot.event.EventBus;

public class OrderResultPresenter extends MvpLcePresenter<OrderResultPresenter$OrderResultView, OrderResult> {
    /**
     * Set only by onSuccess. isDataMissing ORs it in, so after an order failure the data still
     * counts as missing even though an empty OrderResult was stored.
     */
    protected boolean resultLoaded = false;
    UserInfo userInfo;
    private String orderNo;

    public OrderResultPresenter(String orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    public void onError(int errorCode, String message) {
        data = new OrderResult();
        if (isViewAttached()) {
            showResult();
        }
    }

    @Override
    public void onSuccess(OrderResult result) {
        // Nothing is rendered here; the result is shown only once the user info request answers,
        // so the screen can choose between the result and phone verification.
        data = result;

        resultLoaded = true;
        loadUserInfo();
    }

    @Override
    public void onUnknownError() {
        data = new OrderResult();
        if (isViewAttached()) {
            showResult();
        }
    }

    @Override
    public void onStart() {
        // Without a network the result is shown right away
        if (!Utils.isNetworkAvailable(getView().getContext())) {
            // An already loaded result is kept; an empty one is created only so showResult and
            // postAwardCoupons have a non-null object to read.
            if (data == null) {
                data = new OrderResult();
            }

            showResult();
        }
        super.onStart();
    }

    @Override
    public boolean isDataMissing() {
        return super.isDataMissing() || !resultLoaded;
    }

    @Override
    public void refresh() {
        Request request = OrderApi.completeOrder(orderNo, this);
        executeRequest(request);
    }

    /**
     * This request is sent straight to the application queue rather than through executeRequest.
     * Its failure callbacks show data directly, skipping the phone check, and still post coupons.
     */
    private void loadUserInfo() {
        Request request = AccountApi.getUserInfo(
                new RequestCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo result) {
                        userInfo = result;
                        if (isViewAttached()) {
                            showResult();
                            postAwardCoupons();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        if (isViewAttached()) {
                            getView().showData(data);
                            getView().showContent();
                            postAwardCoupons();
                        }
                    }

                    @Override
                    public void onUnknownError() {
                        if (isViewAttached()) {
                            getView().showData(data);
                            getView().showContent();
                            postAwardCoupons();
                        }
                    }
                }
        );
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Content is shown first, then the view is chosen: missing user info or a verified phone leads
     * to showData, and an unverified phone leads to showPhoneVerify with the same result.
     */
    final void showResult() {
        getView().showContent();
        if (userInfo == null) {
            getView().showData(data);
        } else {
            if (!userInfo.isPhoneVerifyed()) {
                getView().showPhoneVerify(userInfo, data);
            } else {
                getView().showData(data);
            }
        }
    }

    /**
     * Sticky posting keeps the last event in EventBus, so a subscriber that registers later still
     * receives the coupons; nothing is posted when the result has no coupons.
     */
    final void postAwardCoupons() {
        AwardCoupon[] awardCoupons = data.getAwardCoupons();
        if (awardCoupons != null) {
            AwardCouponEvent event = new AwardCouponEvent(awardCoupons);
            EventBus.getDefault().postSticky(event);
        }
    }

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * Returns an empty string when user info never loaded.
     */
    public String getUserPhone() {
        if (userInfo != null) {
            return userInfo.getPhone();
        } else {
            return "";
        }
    }
}
