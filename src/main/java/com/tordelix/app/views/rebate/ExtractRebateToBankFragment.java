/*
 * Shows the rebate withdrawal web page inside an error-aware web view wrapper and trims the page
 * for in-app use. The client built in onCreate runs scripts that strip the site's header, footer
 * and menus once a normal page finishes. When a load fails, the client swaps in a fixed error
 * address, and it intercepts login links. onCreateView creates the wrapper, turns on JavaScript,
 * disables caching, attaches that client and loads the withdrawal address. The fragment lifecycle
 * runs onCreate before onCreateView, so the client field is already set when it is attached.
 */
package com.tordelix.app.views.rebate;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tordelix.app.LoginWebViewClient.LoginObserve;
import com.tordelix.app.net.UrlMap;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.ui.WebViewWithErrorView;
import com.tordelix.app.util.LogUtil;
import com.tordelix.app.views.BaseFragment;

public class ExtractRebateToBankFragment extends BaseFragment implements LoginObserve {

    /**
     * Built once in onCreate and attached to each web view that onCreateView creates.
     */
    private WebViewClient webViewClient;

    private WebViewWithErrorView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webViewClient = new WebViewClient() {
            // The placeholder error address, a missing URL and non-HTTP schemes count as error pages
            private boolean isErrorUrl(String url) {
                // A null URL, one not starting with "http" (such as "about:blank"), or one
                // starting with the error address returns true, so no page scripts run on it and
                // its failure triggers no reload.
                return (url != null && url.startsWith("http://aadeghbcioasdall.adfasdf")) || url == null
                        || (url != null && !url.startsWith("http"));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only real pages get the injected scripts; error pages are left as they are.
                if(!isErrorUrl(url)){
                    // Relies on the loaded page defining jQuery's $; it removes the site chrome
                    // and resets the body's top padding.
                    view.loadUrl("javascript:$('header').remove();$('body').css({'padding-top':'0'});$('footer').hide();" +
                            "$('#app_footer_menu').remove();$('#add2').remove();");
                    // Adds a stylesheet rule that clears the tap highlight on links.
                    view.loadUrl("javascript:var styleNode = document.createElement('style');\n" +
                            "styleNode.type = 'text/css';\n" +
				            "var styleText = document.createTextNode('a {-webkit-tap-highlight-color:rgba(0,0,0,0)}');\n" +
				            "styleNode.appendChild(styleText);\n" +
				            "document.getElementsByTagName('head')[0].appendChild(styleNode);\n");

                    // Below API 19, script also blocks the long-press callout and text selection.
                    if (Build.VERSION.SDK_INT < 19) {
                        view.loadUrl("javascript:document.body.style.webkitTouchCallout='none'; document.body.style.KhtmlUserSelect='none'");
                    }
                }

                // This runs for error pages too, so the web view hidden by onReceivedError is
                // shown again once the error address has loaded.
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent instanceof WebViewWithErrorView) {
                    ((WebViewWithErrorView) parent).showWebview();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.log("web", "error " + failingUrl + " " + view.getUrl());

                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent instanceof WebViewWithErrorView) {
                    ((WebViewWithErrorView) parent).hideAll();
                }

                // Skipping the reload when the failing URL is already an error address stops a
                // failing error page from reloading itself in a loop.
                if(!isErrorUrl(failingUrl)){
                    view.loadUrl("http://aadeghbcioasdall.adfasdf");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isOverright = false;
                // Login links return true, so the WebView does not load them, and they go to
                // onLoginRequired instead.
                if (UrlMap.LOGIN.isPattern(url)) {
                    onLoginRequired();
                    isOverright = true;
                } else if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    isOverright = super.shouldOverrideUrlLoading(view, url);
                }

                return isOverright;
            }
        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebViewWithErrorView(getActivity());

        // 设置支持JS
        WebSettings settings = webView.getWebview().getSettings();

        // Needed for the javascript: URLs that onPageFinished loads.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setSupportZoom(true);
        settings.setAppCacheEnabled(false);
        settings.setAppCacheMaxSize(1l);
        // With no cache, each visit fetches the page fresh from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Must be attached before loadUrl so the callbacks for the first page reach this client.
        webView.getWebview().setWebViewClient(webViewClient);
        webView.getWebview().loadUrl(VolleyHelp.rewriteHost("https://m.shop.example/rebate_withdraw/"));
        return webView;
    }

    @Override
    public void onLoginRequired() {

    }

}
