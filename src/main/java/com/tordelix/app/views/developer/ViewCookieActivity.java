/*
 * Shows the WebView cookies for one host as name and value rows in a CookieTableLayout. In
 * developer mode the host is the description of the selected server address, or the fixed default
 * host when none is selected; outside developer mode the default host is always used.
 */
package com.tordelix.app.views.developer;

import android.os.Bundle;
import android.webkit.CookieManager;

import com.tordelix.app.DeviceConstant;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.dao.ServerAddressDAO;
import com.tordelix.app.dao.model.ServerAddress;
import com.tordelix.app.views.BaseActivity;

/**
 * 显示 Cookie 的 Activity
 */
public class ViewCookieActivity extends BaseActivity {
	private CookieTableLayout cookieTable;

	private void onLoginRequired() {
		String host;
		if (DeviceConstant.isDeveloper) {
			ServerAddressDAO dao = new ServerAddressDAO(
					TordeLixApplication.getInstance());
			ServerAddress address = dao.getSelectedAddress();
			host = address != null ? address.getDescription() : "m.shop.example";
		} else {
			host = "m.shop.example";
		}
		// CookieManager returns the cookies as one header-style string such as "a=1; b=2", or
		// null.
		String rawCookie = CookieManager.getInstance().getCookie(host);
		// 没有 Cookie 时不显示任何行
		if (rawCookie == null) {
			return;
		}
		// Splits on ';' and then at the first '=', so "a=1; b=x=y" gives the rows (a, 1) and ( b,
		// x=y) with the leading space kept; a part without '=' gets an empty value.
		String[] cookies = rawCookie.split(";");
		for (String cookie : cookies) {
			String[] pair = cookie.split("=", 2);
			cookieTable.addRow(pair[0], pair.length > 1 ? pair[1] : "");
		}
	}

	@Override
	protected void onTitleBackClick() {
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_cookie);
		setTitleBarMargins(R.drawable.ic_back,
				R.drawable.selector_titlebar_back_bg);
		setTitle(R.string.home_developer_cookie);
		// The table must be found before onLoginRequired adds rows to it.
		cookieTable = (CookieTableLayout) findViewById(R.id.ctlCookieTable);
		onLoginRequired();
	}
}
