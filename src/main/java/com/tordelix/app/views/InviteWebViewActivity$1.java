package com.tordelix.app.views;

import android.webkit.WebView;

import com.tordelix.app.LoginWebViewClient;
import com.tordelix.app.LoginWebViewClient.LoginObserve;

/**
 * After each finished load, calls the page's share function picked by way (5 Weibo, 6 QQ or 7
 * Qzone) with the escaped url. Any other way does nothing.
 */
class InviteWebViewActivity$1 extends LoginWebViewClient
{
    final  InviteWebViewActivity activity;

    InviteWebViewActivity$1( InviteWebViewActivity activity1, BaseActivity baseactivity, LoginWebViewClient.LoginObserve loginobserve)
    {
        super(baseactivity, loginobserve);
        activity = activity1;
    }

    public void onPageFinished(WebView webview, String s)
    {
        super.onPageFinished(webview, s);
        // escaped so the url cannot leave the quoted JavaScript string
        String shareUrl = activity.url == null ? null : activity.url.replace("\\", "\\\\").replace("'", "\\'");
        // This runs on every finished load, including the reload after login, so the share call
        // can fire more than once. A null url reaches the script as the text 'null'.
        // InviteActivity's ways: 5 Weibo, 6 QQ, 7 Qzone.
        if(activity.way == 5)
            webview.loadUrl((new StringBuilder()).append("javascript:postToSinaWb('").append(shareUrl).append("');").toString());
        else
        if(activity.way == 6)
            webview.loadUrl((new StringBuilder()).append("javascript:postToQQWb('").append(shareUrl).append("');").toString());
        else
        if(activity.way == 7)
            webview.loadUrl((new StringBuilder()).append("javascript:postToQQSpace('").append(shareUrl).append("');").toString());
    }
}
