/*
 * Hosts a WebView that loads the share-statistics page and, after each load finishes, asks the
 * page to share the intent's url through the channel chosen by way. ShareWebViewClient reads url
 * and way from this activity. onCreate reads both from the intent before the first page can finish
 * loading. When the page needs a login, onLoginRequired opens LoginActivity with request code 1,
 * and onActivityResult then either reloads the same page or closes the screen.
 * FirstTitleChromeClient takes the screen title from the page once.
 */
package com.tordelix.app.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.LoginWebViewClient;
import com.tordelix.app.LoginWebViewClient.LoginObserve;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.ui.WebViewWithErrorView;
import com.tordelix.app.views.account.LoginActivity;

public class InviteWebViewActivity extends BaseActivity implements LoginWebViewClient.LoginObserve
{
    String url;
    int way;

    private WebViewWithErrorView webViewContainer;

	/**
	 * Both clients are built with this activity while it is constructed, before onCreate runs;
	 * they only read its fields once pages load.
	 */
	private WebViewClient webViewClient = new ShareWebViewClient(this, this, this);
	
    private WebChromeClient webChromeClient = new FirstTitleChromeClient(this);
	
	@Override
	public void onLoginRequired() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivityForResult(intent, 1);
	}


	@Override
	protected void onTitleBackClick() {
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// A successful login reloads the page, which fires onPageFinished and so the share call
		// again; a cancelled or failed login closes the screen. Other request codes are ignored.
		if(requestCode == 1){
			if(resultCode == RESULT_OK){
				webViewContainer.getWebview().loadUrl(VolleyHelp.rewriteHost("http://m.shop.example/get_share_statistic"));
				return;
			} else{
				finish();
			}	
		}
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}
	
	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarMargins(2130837777, 2130837566);
		
		webViewContainer = new WebViewWithErrorView(this);
       
		WebSettings settings = webViewContainer.getWebview().getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setSupportZoom(true);
        // Caching is switched off so each load fetches the page from the network rather than from
        // a stored copy.
        settings.setAppCacheEnabled(false);
        settings.setAppCacheMaxSize(1);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        
		
		webViewContainer.getWebview().setWebViewClient(webViewClient);
		webViewContainer.getWebview().setWebChromeClient(webChromeClient);
		
		url = getIntent().getStringExtra("url");
		// A missing way falls back to 1, which matches none of the share calls, so the page loads
		// without sharing.
		way = getIntent().getIntExtra("way", 1);
		webViewContainer.getWebview().loadUrl(VolleyHelp.rewriteHost("http://m.shop.example/get_share_statistic"));

		setContentView(webViewContainer);

	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Flushes cookies set by the WebView pages to persistent storage as the screen goes away.
		CookieSyncManager.getInstance().sync();
	}
	
    @Override
    protected void onPause() {
      super.onPause();
      MobclickAgent.onPause(this);
    }


    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * After each finished load, calls the page's share function picked by way (5 Weibo, 6 QQ or 7
     * Qzone) with the escaped url. Any other way does nothing.
     */
    private static class ShareWebViewClient extends LoginWebViewClient
    {
        final  InviteWebViewActivity activity;

        ShareWebViewClient( InviteWebViewActivity activity1, BaseActivity baseactivity, LoginWebViewClient.LoginObserve loginobserve)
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

    private static class FirstTitleChromeClient extends WebChromeClient
    {
        final  InviteWebViewActivity activity;
        private boolean firstTitle;

        FirstTitleChromeClient( InviteWebViewActivity activity1)
        {
            activity = activity1;
            firstTitle = true;
        }

        public void onReceivedTitle(WebView webview, String s)
        {
            // Only the first title received is applied; later pages, including the reload after
            // login, leave it unchanged.
            if(firstTitle)
            {
                activity.setTitle(s);
                Log.d("tttt", (new StringBuilder()).append("setTitle ").append(s).toString());
                firstTitle = false;
            }
        }
    }
}
