/*
 * Hosts a web page in a WebView with JavaScript, zoom and no caching, starting on a share
 * statistics page. The web view client and chrome client get this activity as their callback. When
 * openLogin is called, LoginActivity starts for a result: a successful login reloads the
 * statistics page, and any other result closes the activity. Cookies are synced when the activity
 * is destroyed.
 */
package com.tordelix.app;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.ui.WebContainerView;

public class InviteWebViewActivity extends BaseActivity implements WebViewCallback {

	private WebContainerView webContainer;

	String url;
	int openWay;

	private WebViewClient webViewClient = new ShareWebViewClient(this, this, this);
	private WebChromeClient webChromeClient = new ShareWebChromeClient(this);

	@Override
	protected void onBackButtonClicked() {
		super.onBackPressed();
	}

	@Override
	public void openLogin() {
		// Request code 1 is the only case that onActivityResult handles.
		startActivityForResult(new Intent(this, LoginActivity.class),
				1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				webContainer.getWebview().loadUrl(
						"http://m.shop.example/get_share_statistic");
			} else {
				finish();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackButton(R.drawable.title_button_back,
				R.drawable.bg_actionbar_item);
		webContainer = new WebContainerView(this);
		WebSettings webSettings = webContainer.getWebview().getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		webSettings.setSupportZoom(true);
		// With the app cache off and LOAD_NO_CACHE set, every load comes from the network rather
		// than from a stored copy.
		webSettings.setAppCacheEnabled(false);
		webSettings.setAppCacheMaxSize(1);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webContainer.getWebview().setWebViewClient(webViewClient);
		webContainer.getWebview().setWebChromeClient(webChromeClient);

		url = getIntent().getStringExtra("url");
		// openWay defaults to 1 when the intent has no way extra.
		openWay = getIntent().getIntExtra("way", 1);

		webContainer.getWebview().loadUrl(
				"http://m.shop.example/get_share_statistic");
		setContentView(webContainer);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Writes the session's cookies from memory to persistent storage as the activity goes
		// away.
		CookieSyncManager.getInstance().sync();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
