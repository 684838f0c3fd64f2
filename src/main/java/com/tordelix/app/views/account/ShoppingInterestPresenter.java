/*
 * Loads the interest list through the base LCE request path and submits the view's selected
 * interests, reporting the outcome through SubmitCallback.
 */
package com.tordelix.app.views.account;

import com.android.volley.Request;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.mvp.MvpLcePresenter;
import com.tordelix.app.net.api.AccountApi;

public class ShoppingInterestPresenter extends MvpLcePresenter<ShoppingInterestPresenter$ShoppingInterestView, String[]> {

    @Override
    public void refresh() {
        Request request = AccountApi.getInterests(this);
        executeRequest(request);
    }

    public void submitInterests() {
        String[] selectedInterests = getView().getSelectedInterests();
        // Progress is shown before the request is queued, and SubmitCallback dismisses it on every
        // outcome while the view is attached.
        getView().showProgress("", false);
        Request request = AccountApi.saveInterests(selectedInterests, new SubmitCallback(this));
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }
}
