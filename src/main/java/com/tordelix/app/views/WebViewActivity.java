/*
 * Shows a URL in a WebView with an error view, unless UrlMap maps the URL to a native screen
 * first. LoginWebViewClient reports when a page needs a login; the activity then opens
 * LoginActivity, reloads the URL on success and finishes on cancel. The title comes from the
 * intent's title extra when one is given, otherwise from the first page title received. Back moves
 * through the WebView history before leaving, and the title menu opens the home tab.
 */
package com.tordelix.app.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.DeviceConstant;
import com.tordelix.app.LoginWebViewClient;
import com.tordelix.app.LoginWebViewClient.LoginObserve;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.dao.ServerAddressDAO;
import com.tordelix.app.dao.model.ServerAddress;
import com.tordelix.app.net.UrlMap;
import com.tordelix.app.ui.WebViewWithErrorView;
import com.tordelix.app.views.account.LoginActivity;
import com.tordelix.app.views.home.TabTordelixActivity;
import com.tordelix.app.views.home.TabTordelixActivity.HomeTab;

public class WebViewActivity extends BaseActivity implements LoginWebViewClient.LoginObserve {
    private WebViewWithErrorView webViewContainer;
    private String url;
    private WebViewClient webViewClient = new LoginWebViewClient(this, this);
    String title;

    private WebChromeClient chromeClient = new FirstTitleChromeClient(this);
    
    /**
     * Returns UrlMap's intent when it recognises the URL, so the caller may start a different
     * activity; otherwise a WebViewActivity intent. An empty title is left out, so the page title
     * is used instead.
     */
    public static Intent createIntent(Context context, String title, String url) {
        Intent intent = UrlMap.createMapIntent(context, url);
        if (intent != null) {
            return intent;
        }
        
        intent = new Intent(context, WebViewActivity.class);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);            
        }
        intent.putExtra("url", url);
        return intent;        
    }

    @Override
    public void onLoginRequired() {
        // Request code 1 is handled in onActivityResult: success reloads url, and any other result
        // closes this screen.
        startActivityForResult(new Intent(this, LoginActivity.class), 1);
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    protected void onTitleMenuClick() {
        Intent intent = TabTordelixActivity.createIntent(WebViewActivity.this,
                TabTordelixActivity.HomeTab.HOME, false);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                webViewContainer.getWebview().loadUrl(url);
            } else {
                finish();
            }
        } else if (requestCode == 200) {
            // Request code 200 reloads only on success and stays open otherwise; 201 passes
            // RESULT_OK up whatever the login result.
            if (resultCode == RESULT_OK) {
                webViewContainer.getWebview().loadUrl(url);
            }
        } else if(requestCode == 201) {    //先设置，再结束该activity
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Web history comes first. When it is empty, action.return_personal sends the user to the
        // personal tab with action.unpay_leader, the action TabMainActivity.onNewIntent reacts to.
        if (webViewContainer.getWebview().canGoBack()) {
            webViewContainer.getWebview().goBack();
        } else if ("action.return_personal".equals(getIntent().getAction())) {
            Intent intent = TabTordelixActivity.createIntent(this,
                    TabTordelixActivity.HomeTab.PERSONAL, true);
            intent.setAction("action.unpay_leader");
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarMargins(R.drawable.bg_btn_back_web, R.drawable.bg_web_title_item);
        setTitleBarPadding(R.drawable.bg_btn_red_web, R.drawable.bg_web_title_item);

        webViewContainer = new WebViewWithErrorView(this);

        WebSettings settings = webViewContainer.getWebview().getSettings();
        // JavaScript is on, and zoom is allowed with a medium default.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setSupportZoom(true);

        // All caching is turned off, so each load fetches fresh content.
        settings.setAppCacheEnabled(false);
        settings.setAppCacheMaxSize(1L);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webViewContainer.getWebview().setWebViewClient(webViewClient);
        webViewContainer.getWebview().setWebChromeClient(chromeClient);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");

        // title is set only when the extra exists; otherwise it stays null and
        // FirstTitleChromeClient may use the page title.
        if (intent.hasExtra("title")) {
            title = intent.getStringExtra("title");
        }
        
        // point the page at the configured server address instead of the default host
        if (DeviceConstant.useCustomServer) {
            ServerAddress address = new ServerAddressDAO(TordeLixApplication.getInstance()).getCurrentAddress();
            url = url.replace("https://m.shop.example", "http://m.shop.example");
            url = url.replace("m.shop.example", address.getDescription() + ":" + address.getWeight());
        }
        webViewContainer.getWebview().loadUrl(url);

        setContentView(webViewContainer);
        // A caller-supplied title takes precedence over the page title (see FirstTitleChromeClient).
        if (title != null) {
            setTitle(title);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        // Stops any load before teardown; the sync afterwards writes cookies the pages set, such
        // as a login session, to storage.
        webViewContainer.getWebview().stopLoading();
        super.onDestroy();
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MobclickAgent's pause and resume calls mark the start and end of this screen's session
        // for analytics.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private static class FirstTitleChromeClient extends WebChromeClient
    {
        final WebViewActivity activity;
        private boolean firstTitle;
    
        /**
         * Only the first title reported is considered, and later titles never change the activity
         * title. It is applied only when no caller title was given and it does not contain the
         * marker text checked below.
         */
        public void onReceivedTitle(WebView view, String title)
        {
            if (firstTitle)
            {
                if (title.indexOf("\u627E\u4E0D\u5230") == -1 && activity.title == null)
                {
                    activity.setTitle(title);
                }
                firstTitle = false;
            }
        }
       
        FirstTitleChromeClient(WebViewActivity webviewactivity)
        {
            super();
            activity = webviewactivity;
            firstTitle = true;
        }
    }

}
