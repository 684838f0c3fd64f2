package com.tordelix.app.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.LoginWebViewClient;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.ui.WebViewWithErrorView;
import com.tordelix.app.views.account.LoginActivity;

/**
 * Invitation web page that can ask for a login. After a successful login the statistics page is
 * loaded again; any other login result closes the screen.
 */
public class InviteWebViewActivity extends BaseActivity implements LoginWebViewClient.LoginObserve
{
    String url;
    int way;

    private WebViewWithErrorView webViewContainer;

	/**
	 * The activity passes itself twice, once as the base activity and once as the login observer.
	 */
	private WebViewClient webViewClient = new InviteWebViewActivity$1(this, this, this);
	
    private WebChromeClient webChromeClient = new InviteWebViewActivity$2(this);
	
	@Override
	public void onLoginRequired() {
		Intent intent = new Intent(this, LoginActivity.class);
		// Request code 1 is the one matched in onActivityResult.
		startActivityForResult(intent, 1);
	}


	@Override
	protected void onTitleBackClick() {
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only the login request started in onLoginRequired is handled; other codes reach super
		// only.
		if(requestCode == 1){
			if(resultCode == RESULT_OK){
				webViewContainer.getWebview().loadUrl(VolleyHelp.rewriteHost("http://m.shop.example/get_share_statistic"));
				return;
			} else{
				// A login that does not return RESULT_OK closes the screen.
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
        settings.setAppCacheEnabled(false);
        settings.setAppCacheMaxSize(1);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        
		
		webViewContainer.getWebview().setWebViewClient(webViewClient);
		webViewContainer.getWebview().setWebChromeClient(webChromeClient);
		
		// url and way must be set before the first load finishes, because the page-finished
		// handler reads both. way defaults to 1, which matches no share branch, so nothing is
		// posted.
		url = getIntent().getStringExtra("url");
		way = getIntent().getIntExtra("way", 1);
		webViewContainer.getWebview().loadUrl(VolleyHelp.rewriteHost("http://m.shop.example/get_share_statistic"));

		setContentView(webViewContainer);

	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Writes cookies set during this session, such as login cookies, to storage so later
		// screens can use them.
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
}
