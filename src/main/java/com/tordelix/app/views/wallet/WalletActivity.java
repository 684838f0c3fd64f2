/*
 * Displays the wallet overview delivered by the presenter: three balances formatted as prices and
 * a bind or modify phone label, with buttons that open history, withdrawal, phone binding and a
 * password web page. A successful return from phone binding refreshes the presenter, and onResume
 * and onPause bracket analytics page tracking for the wallet page.
 */
package com.tordelix.app.views.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.mvp.MvpLceActivity;
import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.net.model.WalletOverview;
import com.tordelix.app.statistics.StatisticsAgent;
import com.tordelix.app.util.LoginUtils;
import com.tordelix.app.util.PriceUtils;
import com.tordelix.app.views.WebViewActivity;
import com.tordelix.app.views.account.BindPhoneActivity;

import java.math.BigDecimal;

public class WalletActivity
		extends MvpLceActivity<WalletOverview, MvpLceView<WalletOverview>, WalletPresenter>
		implements MvpLceView<WalletOverview> {

	// Bound by WalletActivity$$ViewInjector
	TextView balanceText;

	TextView availableBalanceText;

	TextView extractBalanceText;

	TextView bindPhoneText;

	@Override
	public void showData(WalletOverview walletOverview) {
		// Each amount goes through String.valueOf and BigDecimal before doubleValue; for 12.5 the
		// chain gives "12.5", then 12.5, and formatPrice receives 12.5.
		balanceText.setText(PriceUtils.formatPrice(new BigDecimal(String.valueOf(walletOverview.getBalance())).doubleValue()));
		availableBalanceText.setText(PriceUtils.formatPrice(new BigDecimal(String.valueOf(walletOverview.getAvailBalance())).doubleValue()));
		extractBalanceText.setText(PriceUtils.formatPrice(new BigDecimal(String.valueOf(walletOverview.getExtractBalance())).doubleValue()));
		// The label depends on whether the overview's verified phone passes
		// LoginUtils.isValidPhone, while openBindPhone asks the presenter instead, so the two
		// checks are separate.
		boolean isVerified = LoginUtils.isValidPhone(walletOverview.getVerifiedPhone());
		bindPhoneText.setText(isVerified ? R.string.label_modify_phone
				: R.string.label_bind_phone);
	}

	@Override
	protected WalletPresenter createPresenter() {
		// Delegates to newPresenter so a subclass can supply another presenter.
		return newPresenter();
	}

	void openHistory() {
		startActivity(new Intent(getApplicationContext(), WalletHistoryActivity.class));
	}

	void openWithdraw() {
		startActivity(WebViewActivity.createIntent(this, getString(R.string.title_activity_transfer_money), "https://m.shop.example/wallet_withdraw"));
	}

	void openBindPhone() {
		boolean phoneVerified = presenter.isPhoneVerified();
		Intent intent = phoneVerified ?
				BindPhoneActivity.createModifyPhoneIntent(this, presenter.getPhone())
				: BindPhoneActivity.createBindIntent(this);
		// Request code 100 must match the check in onActivityResult, which refreshes only when
		// this request returns RESULT_OK.
		startActivityForResult(intent, 100);
	}

	void initTitleBar() {
		startActivity(WebViewActivity.createIntent(this, getString(R.string.label_modify_apd),
				"https://m.shop.example/wallet_phone_verify?from=modifypwd"));
	}

	@Override
	protected void onTitleBackClick() {
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100 && resultCode == RESULT_OK) {
			presenter.refresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		// setContentView must run first, because inject looks the bound views up in the activity's
		// content and fails if they are absent.
		ButterKnife.inject(this);
		setTitle(R.string.title_activity_wallet);
		setTitleBadge(R.drawable.xh_ctitlebg, R.drawable.green_back);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// The page name must match the one passed to startPage in onResume so each visit is
		// paired.
		StatisticsAgent.endPage("wallet");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		StatisticsAgent.startPage("wallet");
	}

	protected WalletPresenter newPresenter() {
		return new WalletPresenter();
	}
}
