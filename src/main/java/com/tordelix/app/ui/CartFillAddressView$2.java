package com.tordelix.app.ui;

import android.widget.Toast;

import com.tordelix.app.R;
import com.tordelix.app.event.AccountChangedEvent;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;

import de.greenrobot.event.EventBus;

/**
 * Callback for binding the phone before the address is saved. Whatever the outcome, the same check
 * listener ends up with a single result.
 */
class CartFillAddressView$2 implements RequestCallback<EmptyResult> {
    final CartFillAddressView outerView;
    final CartFootView$OnCheckListener listener;

    CartFillAddressView$2(CartFillAddressView fillAddressView, CartFootView$OnCheckListener checkListener) {
        outerView = fillAddressView;
        listener = checkListener;
    }

    public void onError(int errorCode, String errMsg) {
        Toast.makeText(outerView.getContext(), errMsg, Toast.LENGTH_SHORT).show();
        listener.onCheckResult(false, null);
    }

    /**
     * The account change is announced first, then the address is saved. The save's result is what
     * reaches the listener.
     */
    public void onSuccess(EmptyResult result) {
        EventBus.getDefault().post(new AccountChangedEvent(""));
        outerView.saveAddress(listener);
    }

    /**
     * On any bind failure the address is not saved and the check ends with false.
     */
    public void onUnknownError() {
        Toast.makeText(outerView.getContext(), R.string.error_save_address, Toast.LENGTH_SHORT).show();
        listener.onCheckResult(false, null);
    }
}
