/*
 * Hosts a web page in a WebContainerView, taking the URL and an optional title from the intent,
 * with JavaScript on and caching off. The back key and the title-bar back button walk the web
 * history first. Once the history is empty, the title-bar button also has a special exit for the
 * action.return_personal launch action. The web client can ask for login through requestLogin, and
 * onActivityResult then reloads the same URL or closes the screen depending on the request code.
 */
package com.tordelix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.ui.WebContainerView;

public class WebViewActivity extends BaseActivity implements WebViewCallback {

    private WebContainerView webView;

    private String url;

    String title;

    private WebViewClient webViewClient = new AppWebViewClient(this, this);
    private WebChromeClient webChromeClient = new AppWebChromeClient(this);

    @Override
    protected void onLeftButtonClick() {
        // Web history comes first; only when it is empty does the launch action decide where to
        // go.
        if (webView.getWebview().canGoBack()) {
            webView.getWebview().goBack();
        } else if ("action.return_personal".equals(getIntent().getAction())) {
            // When launched with this action, the screen returns to the main activity with the
            // given action instead of the previous screen, and then closes itself.
            Intent intent = BaseMainActivity.newIntent(this, true);
            intent.setAction("action.unpay_leader");
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onRightButtonClick() {
        //右上角按钮点击回调
        startActivity(TabTordelixActivity.createIntent(this));
    }

    @Override
    public void requestLogin() {
        // Request code 1 is answered in onActivityResult: success reloads url so the page loads
        // with the new login, and any other result closes this screen.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                webView.getWebview().loadUrl(url);
            } else {
                finish();
            }
        } else if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                webView.getWebview().loadUrl(url);
            }
        } else if (requestCode == 201) {
            // Any result for request 201, even a cancel, ends this screen with RESULT_OK for its
            // own caller.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.getWebview().canGoBack()) {
            webView.getWebview().goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftButton(R.drawable.title_button_back, R.drawable.bg_actionbar_item);
        setRightButton(R.drawable.tab_main_home, R.drawable.bg_actionbar_item);

        webView = new WebContainerView(this);

        WebSettings settings = webView.getWebview().getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setSupportZoom(true);
        // The app cache is turned off and limited to 1 byte, and together with LOAD_NO_CACHE this
        // makes every load fetch from the network.
        settings.setAppCacheEnabled(false);
        settings.setAppCacheMaxSize(1L);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.getWebview().setWebViewClient(webViewClient);
        webView.getWebview().setWebChromeClient(webChromeClient);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        if (intent.hasExtra("title")) {
            title = intent.getStringExtra("title");
        }
        // Loads before setContentView. The title is set only when the extra was given; otherwise
        // the default title stays.
        webView.getWebview().loadUrl(url);

        setContentView(webView);

        if (title != null) {
            setTitle(title);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops loading before teardown. The cookie sync afterwards writes any cookies the pages
        // set to storage.
        webView.getWebview().stopLoading();
        super.onDestroy();
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume so the analytics agent records this screen's session time.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
