/*
 * Forwards NetErrorView callbacks for its owning WebViewWithErrorView: onSettings opens network
 * settings with the owner's context, and onRetry does nothing.
 */
package com.tordelix.app.ui;

import com.tordelix.app.util.Utils;
import com.tordelix.app.widget.NetErrorView$OnNetErrorListener;

class WebViewWithErrorViewNetErrorListener implements NetErrorView$OnNetErrorListener {

    final WebViewWithErrorView owner;

    WebViewWithErrorViewNetErrorListener(WebViewWithErrorView view)
    {
        owner = view;
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onSettings() {
        Utils.openNetworkSettings(owner.getContext());
    }
}
