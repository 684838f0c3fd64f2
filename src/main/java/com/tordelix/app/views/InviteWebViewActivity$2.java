package com.tordelix.app.views;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Uses only the first page title for the activity title, so later titles leave the header
 * unchanged.
 */
class InviteWebViewActivity$2 extends WebChromeClient
{
    final  InviteWebViewActivity activity;
    private boolean firstTitle;

    InviteWebViewActivity$2( InviteWebViewActivity activity1)
    {
        activity = activity1;
        firstTitle = true;
    }

    public void onReceivedTitle(WebView webview, String s)
    {
        if(firstTitle)
        {
            activity.setTitle(s);
            Log.d("tttt", (new StringBuilder()).append("setTitle ").append(s).toString());
            firstTitle = false;
        }
    }
}
