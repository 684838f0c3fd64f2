/*
 * Contract for the order result screen: the usual loading, content and error view for an
 * OrderResult, plus a phone verification prompt.
 */
package com.tordelix.app.views.order;

import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.net.model.OrderResult;
import com.tordelix.app.net.model.UserInfo;

public interface OrderResultPresenter$OrderResultView extends MvpLceView<OrderResult> {

    void showPhoneVerify(UserInfo userInfo, OrderResult result);
}
