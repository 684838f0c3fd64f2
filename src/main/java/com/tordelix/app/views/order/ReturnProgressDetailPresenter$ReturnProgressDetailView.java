/*
 * View contract for the return progress screen: loading and content states, plus a success dialog
 * after cancelling.
 */
package com.tordelix.app.views.order;

import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.net.model.ReturnProgressDetail;

public interface ReturnProgressDetailPresenter$ReturnProgressDetailView extends MvpLceView<ReturnProgressDetail>{
    void showReturnSuccessDialog();
}
