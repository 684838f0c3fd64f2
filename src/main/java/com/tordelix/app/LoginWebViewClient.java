/*
 * Handles page events for a WebView used in the login flow, switching the parent
 * WebViewWithErrorView between loading, error and page states and trimming pages with injected
 * scripts. A URL counts as invalid when it is null, does not start with "http", or is the fixed
 * error address. When a valid URL fails, the fixed error address is loaded, and its start is then
 * treated as invalid and shows the network error. Link clicks go to the login observer, to mapped
 * in-app screens, to the WebView itself for plain web links, or to other apps.
 */
package com.tordelix.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tordelix.app.net.UrlMap;
import com.tordelix.app.ui.WebViewWithErrorView;
import com.tordelix.app.util.LogUtil;
import com.tordelix.app.views.BaseActivity;

/**
 * 登录时默认使用的webviewclient（相同的业务）
 */
public class LoginWebViewClient extends WebViewClient {

	private BaseActivity activity;
	private LoginObserve loginObserver;

	public LoginWebViewClient(BaseActivity activity, LoginObserve loginObserver) {
		this.activity = activity;
		this.loginObserver = loginObserver;
	}

	/**
	 * The fixed address that onReceivedError loads counts as invalid here, so a failure on that
	 * address does not trigger another reload.
	 */
	private boolean isInvalidUrl(String url) {
		boolean isErrorPage = url != null && url.startsWith("http://aadeghbcioasdall.adfasdf");
		boolean isNull = url == null;
		boolean isNotHttp = url != null && !url.startsWith("http");
		return isErrorPage || isNull || isNotHttp;
	}

	/**
	 * webview加载页面完成时调用
	 */
	@Override
	public void onPageFinished(WebView view, String url) {

		LogUtil.log("web", "finish " + url + " " + view.getUrl());
		// 仅对合法的URL注入脚本
		if (!isInvalidUrl(url)) {
			// 去掉header
			view.loadUrl("javascript:$('header').remove();$('body').css({'padding-top':'0'});$('footer').hide();$('#app_footer_menu').remove();$('#add2').remove();");

			// Adds a style rule that clears the tap highlight on links.
			view.loadUrl("javascript:var styleNode = document.createElement('style');\n" + "styleNode.type = 'text/css';\n" + "var styleText = document.createTextNode('a {-webkit-tap-highlight-color:rgba(0,0,0,0)}');\n" + "styleNode.appendChild(styleText);\n" + "document.getElementsByTagName('head')[0].appendChild(styleNode);\n");

			// 去掉长按效果
			if (Build.VERSION.SDK_INT < 19) {
				view.loadUrl("javascript:document.body.style.webkitTouchCallout='none'; document.body.style.KhtmlUserSelect='none'");
			}
		}
		// The page is shown after any load finishes, whether or not the URL was valid.
		ViewGroup viewGroup = (ViewGroup) view.getParent();
		if (viewGroup instanceof WebViewWithErrorView) {
			WebViewWithErrorView wwv = (WebViewWithErrorView) viewGroup;
			wwv.showWebview();
		}
	}

	/**
	 * webview加载页面时调用
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		LogUtil.log("web", "start " + url + " " + view.getUrl());
		if (isInvalidUrl(url)) {
			// Clears the back/forward list when the error address or an unusable URL starts
			// loading.
			view.clearHistory();
			ViewGroup viewGroup = (ViewGroup) view.getParent();
			if (viewGroup instanceof WebViewWithErrorView) {
				WebViewWithErrorView wwv = (WebViewWithErrorView) viewGroup;
				wwv.showNetError();
			}
		} else {
			ViewGroup viewGroup = (ViewGroup) view.getParent();
			if (viewGroup instanceof WebViewWithErrorView) {
				WebViewWithErrorView wwv = (WebViewWithErrorView) viewGroup;
				wwv.hideAll();
				wwv.showLoading();
			}
		}
	}

	/**
	 * 出现错误时调用
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		LogUtil.log("web", "error " + failingUrl + " " + view.getUrl());
		ViewGroup viewGroup = (ViewGroup) view.getParent();
		if (viewGroup instanceof WebViewWithErrorView) {
			WebViewWithErrorView wwv = (WebViewWithErrorView) viewGroup;
			wwv.hideAll();
		}
		// 合法的URL加载失败时加载固定地址
		if (!isInvalidUrl(failingUrl)) {
			view.loadUrl("http://aadeghbcioasdall.adfasdf");
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		LogUtil.log("web", "override " + url + " " + view.getUrl());
		// Checks run in order: login pages go to the observer, order result pages open a screen
		// for result with request code 201, and other URLs try a mapped intent.
		if (UrlMap.LOGIN.isPattern(url)) {
			loginObserver.onLoginRequired();
		} else if (UrlMap.ORDER_RESULT.isPattern(url) || UrlMap.GOLD_ORDER_RESULT.isPattern(url)) {
			Intent intent = UrlMap.createMapIntent(activity, url);
			activity.startActivityForResult(intent, 201);
		} else {
			Intent intent = UrlMap.createMapIntent(activity, url);
			if (intent != null) {
				activity.startActivity(intent);
			} else {
				// Returning false lets the WebView load unmapped http and https links itself.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					return false;
				} else {
					try {
						// Any other scheme is handed to the system as a VIEW intent; failures such
						// as no matching app are logged, and the link is still consumed.
						intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
						activity.startActivity(intent);
					} catch (Exception e) {
						Log.e("LoginWebViewClient", "aycisowxd", e);
					}
				}
			}
		}
		// Returning true stops the WebView from loading the URL itself.
		return true;
	}

	/**
	 * 供外部实现
	 */
	public interface LoginObserve {
		public void onLoginRequired();
	}

}
