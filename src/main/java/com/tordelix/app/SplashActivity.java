/*
 * A launch screen. It shows a cached splash image sized to the screen width, adds a home-screen
 * shortcut once, refreshes app data, requests the custom config and schedules two delayed handler
 * messages. As an EventBus subscriber it records the CustomResultEvent result and its default tab.
 * launchMain uses that tab and any rating alert to build the main-screen intent, wraps it in the
 * guide when needed, then starts it and finishes. startSyncServices starts the background syncs
 * and reports the launch.
 */
package com.tordelix.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.tordelix.app.event.CustomResultEvent;
import com.tordelix.app.manager.AppDataManager;
import com.tordelix.app.net.LocalImageLoader;
import com.tordelix.app.net.api.CustomApi;
import com.tordelix.app.net.api.LaunchType;
import com.tordelix.app.net.model.CustomResult;
import com.tordelix.app.net.model.Tab;
import com.tordelix.app.service.SyncService;
import com.tordelix.app.utils.EventTracker;
import com.tordelix.app.utils.ImageUrlUtils;

import de.greenrobot.event.EventBus;

public class SplashActivity extends Activity {
	SplashHandler handler;
	
	long startTime;
	
	/**
	 * Stays null until a CustomResultEvent arrives, so launchMain must check it before reading the
	 * rating alert.
	 */
	CustomResult result;
	
	private Tab currentTab = Tab.HOME;
	
	/**
	 * Only HOME and SHOPPING swap in the tab-specific intent; any other tab keeps the plain
	 * TabTordelixActivity intent. When the guide is needed, the main intent is stored in the guide
	 * intent under "extra.login_to_intent", the same key LoginActivity.returnToCaller reads.
	 */
	final void launchMain() {
		Intent intent = new Intent(this, TabTordelixActivity.class);
		
		switch (currentTab) {
		case HOME:
			intent = TabTordelixActivity.createHomeIntent(this);
			break;

		case SHOPPING:
			intent = TabTordelixActivity.createShoppingIntent(this);
			break;
		}

		if (result != null && result.getRatingAlert() != null) {
			intent.putExtra("extra.rating_alert", result.getRatingAlert());
		}

		if (GuideActivity.isGuideNeeded(getApplicationContext())) {
			Intent guideIntent = new Intent(this, GuideActivity.class);
			guideIntent.putExtra("extra.login_to_intent", intent);
			intent = guideIntent;
		}
		
		startActivity(intent);
		finish();
	}
	
	/**
	 * 设置快捷方式
	 */
	private void createShortcut() {
	    // Asks the launcher, through a broadcast, to install a shortcut under the app name that
	    // opens this activity as a launcher entry. The "duplicate" extra is set to false.
	    Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
	    shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));// 快捷方式名称
	    
	    shortcut.putExtra("duplicate", false);// 设置是否重复创建
	    Intent intent = new Intent(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_LAUNCHER);
	    intent.setClass(this, getClass());
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    Intent shortcutIntent = new Intent();
	    shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
	    
	    shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
	    shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_launcher));
	    sendBroadcast(shortcut);
	}
	
	private void initDeviceInfo() {
		AppConfig.analyticsId = EventTracker.getAnalyticsId(this);
	}
	
	/**
	 * Uses the application context for each sync, reports a BOOT launch, and sends the push
	 * registration id to SyncService through its own intent.
	 */
	final void startSyncServices() {
		SyncService.syncConfig(getApplicationContext());
		SyncService.syncNotices(getApplicationContext());
		SyncService.syncCart(getApplicationContext());
		SyncService.syncAddresses(getApplicationContext());
		SyncService.syncPrizes(getApplicationContext());
		
		SyncService.reportLaunch(getApplicationContext(), LaunchType.BOOT);
		
		startService(SyncService.createPushIdIntent(this, 
				JPushInterface.getRegistrationID(this)));
	}
	
	/**
	 * Any pending request tagged "splash.default_tab" is cancelled before a new one is added under
	 * the same tag, so repeated calls leave at most one in flight.
	 */
	private void loadDefaultTab() {
		TordeLixApplication.getInstance().cancelRequests("splash.default_tab");
		
		com.android.a.p request = CustomApi.requestCustomResult(new SplashDefaultTabCallback(this));
		
		TordeLixApplication.getInstance().addRequest(request, "splash.default_tab");
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		String screenImageUrl = new CustomResult().load(this).getSplashImageUrl();
		
		// The cached image URL is rebuilt for the screen's pixel width, with 0 passed as the
		// height.
		screenImageUrl = ImageUrlUtils.buildImageUrl(screenImageUrl
				, getResources().getDisplayMetrics().widthPixels
				, 0);
		
		LocalImageLoader loader = new LocalImageLoader(this);
		Bitmap screenBitmap = loader.loadBitmap(screenImageUrl);
		if (screenBitmap != null) {
			ImageView screenView = (ImageView) findViewById(R.id.iv_splash);
			screenView.setImageBitmap(screenBitmap);
		}
		
		SharedPreferences sp = getSharedPreferences("preference", MODE_PRIVATE);
		// The "short" flag in the "preference" file makes the shortcut broadcast happen only while
		// that flag is unset, which means once per app data.
		boolean isshort = sp.getBoolean("short", false);
		if(!isshort) {
			createShortcut();
			sp.edit().putBoolean("short", true).apply();
		}
		
		// The subscription is made before loadDefaultTab starts the request, so an event posted
		// while the splash is up reaches onEventMainThread; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		
		AppDataManager.getInstance(getApplicationContext()).refresh();
		
		loadDefaultTab();
		
		handler = new SplashHandler(this);
		// Message 101 goes to the handler after 1000 ms and message 100 after 4000 ms. startTime
		// is stamped right after these are scheduled.
		handler.sendEmptyMessageDelayed(100, 4000);
		handler.sendEmptyMessageDelayed(101, 1000);
		
		startTime = System.currentTimeMillis();
		
		initDeviceInfo();
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * Each event replaces the stored result, and a null default tab keeps the current tab, which
	 * starts as HOME.
	 */
	public void onEventMainThread(CustomResultEvent event) {
		result = event.result;
		
		if (result.getDefaultTab() != null) {
			currentTab = result.getDefaultTab();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
}
