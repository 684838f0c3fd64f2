/*
 * View contract that adds sign-result display (button state, an optional message and a reward
 * dialog when coin is positive) and a route to login.
 */
package com.tordelix.app.views.account;

import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.net.model.SignStatistics;

public interface SignStatisticsPresenter$SignStatisticsView extends MvpLceView<SignStatistics> {

    void showSignResult(boolean success, String errorMsg, int coin, int total);
    void gotoLogin();
}
