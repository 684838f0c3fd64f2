package com.tordelix.app.views.account;

import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;

/**
 * Callback for the save-interests request. Every outcome dismisses progress first. Only success
 * moves on; errors keep the screen open so the user can submit again.
 */
class InterestLeadActivity$2 implements RequestCallback<EmptyResult> {
    final InterestLeadActivity activity;

    InterestLeadActivity$2(InterestLeadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String message) {
        this.activity.dismissProgress();
        this.activity.showToast(message, 0);
    }

    @Override
    public void onSuccess(EmptyResult result) {
        this.activity.dismissProgress();
        this.activity.proceedAfterInterest();
    }

    @Override
    public void onUnknownError() {
        this.activity.dismissProgress();
        this.activity.showToastResource(2131100393, 0);
    }
}
