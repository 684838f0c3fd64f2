/*
 * Screen that sets its layout and title bar, starts a user-info sync, reports its sessions to
 * Umeng analytics and lets the user leave for the personal or home tab of TabTordelixActivity.
 * Every way of backing out sets RESULT_OK.
 */
package com.tordelix.app.views.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.service.SyncService;
import com.tordelix.app.views.BaseFragmentActivity;
import com.tordelix.app.views.home.TabTordelixActivity;
import com.tordelix.app.views.home.TabTordelixActivity.HomeTab;

public class GoldOrderResultActivity extends BaseFragmentActivity {

	public static Intent createIntent(Context context, String orderNo) {
		Intent i = new Intent(context, GoldOrderResultActivity.class);
		i.putExtra("extra.orderNo", orderNo);
		return i;
	}

	void openPersonalTab() {
		Intent i = TabTordelixActivity.createIntent(this,
				TabTordelixActivity.HomeTab.PERSONAL, false);
		startActivity(i);
	}

	void openHomeTab() {
		Intent i = TabTordelixActivity
				.createIntent(this, TabTordelixActivity.HomeTab.HOME, false);
		startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ButterKnife.inject, since the injector looks up its views
		// in it.
		setContentView(2130903080);
		ButterKnife.inject(this);

		setTitle(2131100059);
		setTitleBadge(2130837777, 2130837566);
		setTitleIcon(2130837781, 2130837566);

		SyncService.startSyncUserInfo(getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call so Umeng can measure time spent on this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onTitleBackClick() {
		// Routes the title-bar back button through onBackPressed so it also sets the result.
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// -1 is Activity.RESULT_OK, so the caller sees success however the user backs out.
		setResult(-1);
		super.onBackPressed();
	}

	@Override
	protected void onTitleRightClick() {
		// Same destination as openHomeTab, reached from the title bar's right button.
		Intent i = TabTordelixActivity.createIntent(this,
						TabTordelixActivity.HomeTab.HOME, false);
		startActivity(i);
	}
}
