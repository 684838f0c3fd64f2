/*
 * View contract that adds read access to the chosen interests and a callback for a completed
 * submit.
 */
package com.tordelix.app.views.account;

import com.tordelix.app.mvp.MvpLceView;

public interface ShoppingInterestPresenter$ShoppingInterestView extends MvpLceView<String[]> {

    String[] getSelectedInterests();
    void onSubmitSuccess();
}
