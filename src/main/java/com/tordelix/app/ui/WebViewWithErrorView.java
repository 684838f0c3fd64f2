/*
 * A frame that inflates a WebView, a NetErrorView and a LoadingView from one layout and shows at
 * most one of them. Each show or hide method sets the state of all three, so the last call alone
 * decides what is visible, whatever came before. The error view's settings action opens the system
 * network settings through WebViewWithErrorViewNetErrorListener.
 */
package com.tordelix.app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.tordelix.app.R;
import com.tordelix.app.widget.LoadingView;
import com.tordelix.app.widget.NetErrorView;

public class WebViewWithErrorView extends FrameLayout {

    private WebView webview;
    private com.tordelix.app.widget.NetErrorView netErrorView;
    private com.tordelix.app.widget.LoadingView loadingView;

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.webview_with_error, this, true);
        webview = (WebView)findViewById(R.id.webview);
        netErrorView = (NetErrorView)findViewById(R.id.neterrorview);
        loadingView = (LoadingView)findViewById(R.id.loadingview);
        netErrorView.setOnNetErrorListener(new WebViewWithErrorViewNetErrorListener(this));
    }

    public void showWebview() {
        webview.setVisibility(VISIBLE);
        netErrorView.setVisibility(GONE);
        // The loading view is both stopped with hide and set to GONE; showLoading does the reverse
        // with show.
        loadingView.hide();
        loadingView.setVisibility(GONE);
    }

    public void showNetError() {
        // Only the settings action is offered, which matches the empty onRetry in the listener.
        netErrorView.showSettingsOnly();
        netErrorView.setVisibility(VISIBLE);
        webview.setVisibility(GONE);
        loadingView.hide();
        loadingView.setVisibility(GONE);
    }

    public void showLoading() {
        loadingView.show();
        loadingView.setVisibility(VISIBLE);
        netErrorView.setVisibility(GONE);
        webview.setVisibility(GONE);
    }

    public void hideAll() {
        webview.setVisibility(GONE);
        netErrorView.setVisibility(GONE);
        loadingView.hide();
        loadingView.setVisibility(GONE);
    }

    public WebView getWebview() {
        return webview;
    }

    public WebViewWithErrorView(Context context) {
        super(context);
        initViews();
    }

}
