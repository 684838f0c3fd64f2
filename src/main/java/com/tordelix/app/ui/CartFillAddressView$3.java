package com.tordelix.app.ui;

import android.widget.Toast;

import com.tordelix.app.R;
import com.tordelix.app.net.core.RequestCallback;

/**
 * Final step of submit. Success passes the server's string to the listener. Every failure shows a
 * toast and reports false with a null message.
 */
class CartFillAddressView$3 implements RequestCallback<String> {
    final CartFillAddressView outerView;
    final CartFootView$OnCheckListener listener;

    CartFillAddressView$3(CartFillAddressView fillAddressView, CartFootView$OnCheckListener checkListener) {
        outerView = fillAddressView;
        listener = checkListener;
    }

    public void onError(int errorCode, String errMsg) {
        Toast.makeText(outerView.getContext(), errMsg, Toast.LENGTH_SHORT).show();
        listener.onCheckResult(false, null);
    }

    public void onSuccess(String result) {
        listener.onCheckResult(true, result);
    }

    public void onUnknownError() {
        Toast.makeText(outerView.getContext(), R.string.error_save_address, Toast.LENGTH_SHORT).show();
        listener.onCheckResult(false, null);
    }
}
