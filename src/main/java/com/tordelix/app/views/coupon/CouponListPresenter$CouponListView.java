package com.tordelix.app.views.coupon;

import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.net.model.Coupon;

/**
 * One coupon tab as CouponListPresenter drives it.
 */
public interface CouponListPresenter$CouponListView extends MvpLceView<Coupon[]> {

    /**
     * A load of the tab failed with the given server code.
     */
    void onRetry(int errorCode);
}
