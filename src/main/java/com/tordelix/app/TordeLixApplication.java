/*
 * Sets up process-wide services when the app starts and keeps cached account state, such as cart
 * count, badges, sign status and user info, fed by EventBus events. onCreate fills DeviceConstant,
 * installs cookie handling, the image loader, statistics and the request queue, then registers for
 * events. The onEvent handlers store the results that SyncService runs post back. The getters
 * start a SyncService run when their cached value is null or the cart deadline has passed.
 * onAppForeground and resumeIfPending form a pair: the first records a pause and arms resume work,
 * and the second runs that work once.
 */
package com.tordelix.app;

import com.tordelix.app.statistics.StatictisConfig$Builder;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.dao.ServerAddressDAO;
import com.tordelix.app.event.AccountChangedEvent;
import com.tordelix.app.event.CartCountEvent;
import com.tordelix.app.event.HomeRequestSuccessedEvent;
import com.tordelix.app.event.MessageBadgeEvent;
import com.tordelix.app.event.OrdersBadgeEvent;
import com.tordelix.app.event.SignStatusEvent;
import com.tordelix.app.event.UserInfoEvent;
import com.tordelix.app.event.WishNotifyEvent;
import com.tordelix.app.net.AsyncBitmapLoader;
import com.tordelix.app.net.WebkitCookieManagerProxy;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.MessageBadge;
import com.tordelix.app.net.model.OrdersBadge;
import com.tordelix.app.net.model.Task;
import com.tordelix.app.net.model.UserInfo;
import com.tordelix.app.service.SyncService;
import com.tordelix.app.statistics.Installation;
import com.tordelix.app.statistics.StatictisConfig;
import com.tordelix.app.statistics.StatisticsAgent;
import com.tordelix.app.util.AssetUtils;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.app.util.DeviceUtils;
import com.tordelix.app.util.ImageUrlUtils;
import com.tordelix.app.util.LocaleUtils;
import com.tordelix.app.util.LogUtil;
import com.tordelix.app.util.LoginUtils;
import com.tordelix.app.util.MacHelper;
import com.tordelix.app.util.Utils;
import com.tordelix.app.views.SplashActivity;
import com.tordelix.app.views.developer.DeveloperSettingsActivity;
import com.tordelix.app.views.home.TaskCenterPresenter;

import de.greenrobot.event.EventBus;

import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TordeLixApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null before the application has been created.
	 */
	private static TordeLixApplication instance;
	private int cartCount;
	private UserInfo userInfo;
	/**
	 * Wall-clock time in milliseconds at which the cart count should next be refreshed; 0 means no
	 * refresh is pending.
	 */
	private long cartSyncTime;
	private boolean signedIn;
	/**
	 * Starts true so that the first resumeIfPending call runs onAppResumed.
	 */
	private boolean resumePending = true;
	/**
	 * Starting at 0 makes the first resume see far more than 20 minutes elapsed, so the full
	 * resume sync runs if the network is up.
	 */
	private long lastPausedTime = 0;
	private OrdersBadge ordersBadge;
	private MessageBadge messageBadge;
	private boolean busy = false;
	private boolean syncEnabled;

	private VolleyHelp volleyHelp;

	private WishNotification wishNotification;

	public static synchronized TordeLixApplication getInstance() {
		return instance;
	}

	/**
	 * ImageLoader 初始化配置
	 * 
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// Three loader threads at priority 3 (NORM_PRIORITY 5 minus 2), one cached size per image
		// in memory, hash-code file names on disk, first-in-first-out tasks and a weak-reference
		// memory cache.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.memoryCache(new WeakMemoryCache()).build();
		// ImageLoader must be initialised before any image load; onCreate calls this during
		// startup.
		ImageLoader.getInstance().init(config);
	}

	public static RetryPolicy getRetryPolicy() {
		return VolleyHelp.defaultRetryPolicy;
	}

	/**
	 * Starts the startup set of background syncs; it is called from the HomeRequestSuccessedEvent
	 * handler, so it runs again each time that event arrives.
	 */
	private void initSyncServices() {
		// 同步购物车数量等信息
		SyncService.startSyncCartCount(getApplicationContext());
		SyncService.startSyncOrdersBadge(getApplicationContext());
		SyncService.startSyncUserInfo(getApplicationContext());
		SyncService.startGetLocation(getApplicationContext());
		SyncService
				.startUploadDeviceInfo(
						getApplicationContext(),
						com.tordelix.app.net.api.SystemApi.DeviceInfoBuilder.Type.BOOT);
		SyncService.startGetWishNotify(getApplicationContext());
	}

	private void initDeviceConstants() {
		DeviceConstant.timeZone = TimeZone.getDefault().getID();
		DeviceConstant.osVersion = "Android_" + VERSION.SDK_INT;
		DeviceConstant.clientId = ConfigHelp.getInstance(this).getClientId();
		DeviceConstant.deviceId = ConfigHelp.getInstance(this).getDeviceId();
		String language = getResources().getConfiguration().locale
				.getLanguage();
		String country = getResources().getConfiguration().locale.getCountry();
		// Locale.CHINA is "zh"/"CN": zh-CN becomes "zh-Hans", zh with any other country (for
		// example zh-TW) becomes "zh-Hant", and other languages such as "en" pass through
		// unchanged.
		if (Locale.CHINA.getLanguage().equals(language)) {
			if (Locale.CHINA.getCountry().equals(country)) {
				DeviceConstant.language = "zh-Hans";
			} else {
				DeviceConstant.language = "zh-Hant";
			}
		} else {
			DeviceConstant.language = language;
		}
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			DeviceConstant.appVersion = "" + pInfo.versionName;
			// appVersion may be replaced below in developer mode, while versionName keeps the
			// package's own value.
			DeviceConstant.versionName = pInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		DeviceConstant.country = country;// 国家代号
		DeviceConstant.deviceInfo = DeviceUtils.getDeviceInfo(this);
		DeviceConstant.macAddress = MacHelper.getMacAddress(this);
		DeviceConstant.developerMode = DeveloperSettingsActivity.isDeveloperMode(this,
				false);
		if (DeviceConstant.developerMode) {
			DeviceConstant.appVersion = DeveloperSettingsActivity
					.getRequestVersion(this);
		}
		// A custom server is used only when developer mode is on and a saved server address is
		// selected.
		DeviceConstant.useCustomServer = DeviceConstant.developerMode
				&& new ServerAddressDAO(this).getSelectedAddress() != null;
		ApplicationInfo ai;
		try {
			ai = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			// The channel comes from the manifest meta-data key UMENG_CHANNEL; a
			// NameNotFoundException is ignored and leaves the channel unchanged.
			DeviceConstant.channel = ai.metaData.get("UMENG_CHANNEL").toString();
		} catch (NameNotFoundException e) {
		}

		// For example, channel "store" gives channelTag "android_store", and a null or empty
		// channel gives "".
		if (TextUtils.isEmpty(DeviceConstant.channel)) {
			DeviceConstant.channelTag = "";
		} else {
			DeviceConstant.channelTag = "android_" + DeviceConstant.channel;
		}
	}

	/**
	 * Creates the CookieSyncManager before its getInstance is used, because getInstance fails if
	 * createInstance has not run. It then installs WebkitCookieManagerProxy with ACCEPT_ALL as the
	 * default java.net CookieHandler.
	 */
	private void initCookies() {
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().setAcceptCookie(true);
		CookieSyncManager.getInstance().sync();
		// set default cookiestore
		CookieHandler.setDefault(new WebkitCookieManagerProxy(null,
				CookiePolicy.ACCEPT_ALL));
	}

	private void initStatistics() {
		// Statistics are sent in batches of 50 events.
		StatictisConfig config = new StatictisConfig$Builder(this)
				.setBatchSize(50).setFlags(3)
				.build();
		StatisticsAgent.getInstance().init(config);
	}

	private void onAppResumed() {
		LogUtil.log("application", "onAppResumed");
		if (DeveloperSettingsActivity.isSupportWindowEnabled(this)) {
		}
		// The ACTIVE device-info upload runs on every resume, whatever time has passed.
		SyncService
				.startUploadDeviceInfo(
						getApplicationContext(),
						com.tordelix.app.net.api.SystemApi.DeviceInfoBuilder.Type.ACTIVE);
		// start service after app paused for a while
		if (System.currentTimeMillis() - lastPausedTime > 20 * 60 * 1000
				&& Utils.isNetworkAvailable(this)) {
			// These heavier syncs run only after more than 20 minutes (1,200,000 ms) in the
			// background with a network available; resuming 5 minutes after a pause skips them.
			SyncService.startSyncCartCount(getApplicationContext());
			SyncService.startSyncSignStatus(getApplicationContext());
			SyncService.startSyncOrdersBadge(getApplicationContext());
			SyncService.startSyncUserInfo(getApplicationContext());
			SyncService.startGetLocation(getApplicationContext());
		}
	}

	private void onAppPaused() {
		LogUtil.log("application", "onAppPaused");
		// This timestamp feeds the 20-minute check in onAppResumed.
		lastPausedTime = System.currentTimeMillis();
		StatisticsAgent.stopApp();
	}

	/**
	 * duration is in seconds. With 30, cartSyncTime becomes now + 30,000 ms and an alarm then
	 * sends the sync_cart_count action to SyncService. The same request code and
	 * FLAG_UPDATE_CURRENT yield the same PendingIntent, so cancel removes the earlier alarm and
	 * only one stays pending. A non-positive duration only resets cartSyncTime to 0.
	 */
	public void scheduleCartCountSync(int duration) {
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(getApplicationContext(), SyncService.class);
		intent.setAction("intent.action.sync_cart_count");
		PendingIntent sender = PendingIntent.getService(
				getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		if (duration > 0) {
			cartSyncTime = System.currentTimeMillis() + duration * 1000;
			alarm.cancel(sender);
			// An RTC alarm fires at wall-clock time but does not wake a sleeping device.
			alarm.set(AlarmManager.RTC, cartSyncTime, sender);
		} else {
			cartSyncTime = 0;
		}
	}

	public <T> void addToRequestQueue(Request<T> request) {
		// volleyHelp is assigned in onCreate, so requests can only be queued after the application
		// is created.
		volleyHelp.addRequest(request);
	}

	public <T> void addToRequestQueue(Request<T> request, String tag) {
		volleyHelp.addRequestWithTag(request, tag);
	}

	public void cancelAll(Object tag) {
		volleyHelp.cancelRequestsByTag(tag);
	}

	public void setSyncEnabled(boolean enabled) {
		syncEnabled = enabled;
	}

	/**
	 * Below KitKat, the top task's activity must belong to this package. From KitKat on, the first
	 * running process must have this package's name and foreground importance. A null process list
	 * counts as background.
	 */
	public boolean isAppInForeground() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getPackageName();
		if (VERSION.SDK_INT < VERSION_CODES.KITKAT) {
			List<RunningTaskInfo> task = am.getRunningTasks(1);
			if (task.size() > 0) {
				if (packageName.equals(task.get(0).topActivity
						.getPackageName())) {
					return true;
				}
			}
		} else {
			List<android.app.ActivityManager.RunningAppProcessInfo> tasks = am
					.getRunningAppProcesses();
			if (tasks == null) {
				return false;
			}
			if (tasks.size() > 0) {
				if (tasks.get(0).processName.equals(packageName)
						&& tasks.get(0).importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Acts only when the app is no longer in front: it records the pause and arms resumePending so
	 * that the next resumeIfPending call runs resume work.
	 */
	public void onAppForeground() {
		boolean isForeground = isAppInForeground();
		LogUtil.log("Application", "App onForeground:" + isForeground);
		if (!isForeground) {
			onAppPaused();
			resumePending = true;
		}
	}

	public void resumeIfPending() {
		// Disarms after one run, so repeated calls do nothing until onAppForeground next finds the
		// app in the background.
		if (resumePending) {
			onAppResumed();
			resumePending = false;
		}
	}

	/**
	 * The busy flag is only set, cleared and read here; nothing in this class acts on it.
	 */
	public void markBusy() {
		busy = true;
	}

	public void clearBusy() {
		busy = false;
	}

	public boolean isBusy() {
		return busy;
	}

	public boolean isSyncEnabled() {
		return syncEnabled;
	}

	public int getCartCount() {
		// Starts a cart sync once the deadline has passed, then clears it so the sync fires once.
		// The returned count is the cached one, because the fresh value arrives later through
		// CartCountEvent.
		if (cartSyncTime > 0 && System.currentTimeMillis() >= cartSyncTime) {
			SyncService.startSyncCartCount(getApplicationContext());
			cartSyncTime = 0;
		}
		return cartCount;
	}

	public int getCartCountdownSeconds() {
		if (System.currentTimeMillis() < cartSyncTime) {
			// For example, a deadline 4,500 ms ahead gives 4 because the division truncates; a
			// past or zero deadline gives 0.
			return (int) ((cartSyncTime - System.currentTimeMillis()) / 1000);
		} else {
			return 0;
		}
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	public OrdersBadge getOrdersBadge() {
		// May return null; a background sync is started only for a logged-in user, and its result
		// arrives through OrdersBadgeEvent.
		if (LoginUtils.isLoggedIn() && ordersBadge == null) {
			SyncService.startSyncOrdersBadge(this);
		}
		return ordersBadge;
	}

	public MessageBadge getMessageBadge() {
		// Unlike the orders badge, the message badge sync starts whether or not a user is logged
		// in.
		if (messageBadge == null) {
			SyncService.startSyncMessageBadge(this);
		}
		return messageBadge;
	}

	public UserInfo getUserInfo() {
		if (LoginUtils.isLoggedIn() && userInfo == null) {
			SyncService.startSyncUserInfo(this);
		}
		return userInfo;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that code run by the following init steps can reach getInstance.
		instance = this;
		// Installed before the rest of the setup, so exceptions thrown during initialisation also
		// reach UEHandler.
		Thread.setDefaultUncaughtExceptionHandler(new UEHandler(this));
		initDeviceConstants();
		initCookies();
		initImageLoader(getApplicationContext());
		initStatistics();
		// Must come before any addToRequestQueue or cancelAll call.
		volleyHelp = VolleyHelp.getInstance(getApplicationContext());
		// initDeviceConstants has already run, so DeviceConstant.language and country reflect the
		// locale from before this override.
		Locale locale = LocaleUtils.getLocale(this);
		if (locale != null) {
			Configuration config = getResources().getConfiguration();
			config.locale = locale;
			getResources().updateConfiguration(config, null);
		}
		LogUtil.enabled = false;
		MobclickAgent.setCatchUncaughtExceptions(false);
		MobclickAgent.setDebugMode(false);
		getApplicationContext().setTheme(R.style.AppBaseTheme);

		wishNotification = new WishNotification(this);

		// Registered after wishNotification exists, so a WishNotifyEvent handled right away finds
		// it set.
		EventBus.getDefault().register(this);

		// Copies the bundled addresses database into the parent of the files directory, only when
		// it is not already present.
		if (!AssetUtils.hasAddresses(this)) {
			AssetUtils.copyAssetOrFolder(this, "databases/addresses.db",
					getFilesDir().getParent());
		}
	}

	/**
	 * A null account means sign-out and is stored as "". Saved tasks are cleared, and the cached
	 * badges and user info are nulled so the getters return null until the fresh syncs post back.
	 */
	public void onEvent(AccountChangedEvent event) {
		ConfigHelp.getInstance(this).setAccount(
				event.account != null ? event.account : "");
		TaskCenterPresenter.saveTasks(this, new Task[0]);
		// sync cart and other property
		SyncService.startSyncCartCount(this);
		SyncService.startSyncSignStatus(this);
		ordersBadge = null;
		SyncService.startSyncOrdersBadge(this);
		messageBadge = null;
		SyncService.startSyncMessageBadge(this);
		userInfo = null;
		SyncService.startSyncUserInfo(this);
		// Sign-in syncs the uid and uploads SIGN_IN device info. Sign-out uploads SIGN_OUT and
		// rebinds the push account to the installation id, registering push only when
		// notifications are enabled.
		if (event.account != null) {
			SyncService.startSyncUid(this);
			SyncService
					.startUploadDeviceInfo(
							getApplicationContext(),
							com.tordelix.app.net.api.SystemApi.DeviceInfoBuilder.Type.SIGN_IN);

		} else {
			SyncService
					.startUploadDeviceInfo(
							getApplicationContext(),
							com.tordelix.app.net.api.SystemApi.DeviceInfoBuilder.Type.SIGN_OUT);
			// bind xgpush to device info
			String deviceId = Installation.getId(getApplicationContext());
			ConfigHelp.getInstance(getApplicationContext()).setPushAccount(deviceId);
			if (DeveloperSettingsActivity
					.isNotificationEnabled(getApplicationContext())) {
				XGPushManager.registerPush(getApplicationContext(), deviceId);
			}
		}
	}

	public void onEvent(CartCountEvent event) {
		cartCount = event.count;
		// event.total is passed on as the number of seconds until the next cart sync.
		scheduleCartCountSync(event.total);
	}

	public void onEvent(HomeRequestSuccessedEvent event) {
		// Prefetches the splash image sized to the screen width (height 0), then starts the
		// startup syncs.
		String url = ImageUrlUtils.getSizedUrl(SplashActivity.loadCustomResult(this)
				.getSplashUrl(), getResources().getDisplayMetrics().widthPixels,
				0);
		new AsyncBitmapLoader(this).loadBitmap(url, null);
		initSyncServices();
	}

	public void onEvent(MessageBadgeEvent event) {
		messageBadge = event.badge;
	}

	public void onEvent(OrdersBadgeEvent event) {
		ordersBadge = event.badge;
	}

	public void onEvent(SignStatusEvent event) {
		signedIn = event.signed;
	}

	public void onEvent(UserInfoEvent event) {
		userInfo = event.userInfo;
		String uid = ConfigHelp.getInstance(getApplicationContext()).getPushAccount();
		// Push is re-registered only when the uid differs from the stored push account, so
		// repeated user-info events for the same uid leave it alone.
		if (!userInfo.getUid().equals(uid)) {
			ConfigHelp.getInstance(getApplicationContext())
					.setPushAccount(userInfo.getUid());
			if (DeveloperSettingsActivity
					.isNotificationEnabled(getApplicationContext())) {
				XGPushManager.registerPush(getApplicationContext(),
						userInfo.getUid());
			}
		}
	}

	public void onEvent(WishNotifyEvent event) {
		wishNotification.scheduleNotify(event.wishNotify);
	}

	@Override
	public void onTerminate() {
		// Unregisters from EventBus before the framework's onTerminate runs.
		EventBus.getDefault().unregister(this);
		super.onTerminate();
	}
}
