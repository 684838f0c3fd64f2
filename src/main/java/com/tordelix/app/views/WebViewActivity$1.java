package com.tordelix.app.views;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Adopts only the first page title received, and only when the caller supplied none.
 */
class WebViewActivity$1 extends WebChromeClient
{
    final WebViewActivity activity;
    private boolean firstTitle;
    
    public void onReceivedTitle(WebView view, String title)
    {
        if (firstTitle)
        {
            // A title containing this fixed text is never shown, but it still uses up the single
            // first-title chance.
            if (title.indexOf("\u627E\u4E0D\u5230") == -1 && activity.title == null)
            {
                activity.setTitle(title);
            }
            firstTitle = false;
        }
    }
       
    WebViewActivity$1(WebViewActivity webviewactivity)
    {
        super();
        activity = webviewactivity;
        firstTitle = true;
    }
}
