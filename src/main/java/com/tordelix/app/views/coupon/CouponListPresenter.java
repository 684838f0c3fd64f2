/*
 * Loads the coupons of the one type given at construction into a
 * CouponListPresenter$CouponListView. A failed load goes through the base presenter first and is
 * then passed to onRetry with its code.
 */
package com.tordelix.app.views.coupon;

import com.tordelix.app.mvp.MvpLcePresenter;
import com.tordelix.app.net.api.CouponApi;
import com.tordelix.app.net.model.Coupon;

/**
 * Loads the user's coupons of one type (available, used or expired).
 */
public class CouponListPresenter extends MvpLcePresenter<CouponListPresenter$CouponListView, Coupon[]> {

    private final CouponListActivity$CouponType couponType;

    public CouponListPresenter(CouponListActivity$CouponType couponType) {
        this.couponType = couponType;
    }

    @Override
    public void refresh() {
        executeRequest(CouponApi.getCoupons(couponType, this));
    }

    @Override
    public void onError(int code, String msg) {
        super.onError(code, msg);
        // The view can detach while the request is running; in that case only the base error
        // handling applies.
        if (isViewAttached()) {
            getView().onRetry(code);
        }
    }
}
