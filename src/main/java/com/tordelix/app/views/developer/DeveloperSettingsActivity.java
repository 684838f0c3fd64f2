/*
 * Shows the developer preference screen and offers static readers for the values it keeps in
 * default SharedPreferences, so other code can read them without opening the screen. onCreate
 * turns developer mode on, loads the preference XML, fills summaries through initTitle and
 * registers this activity as change or click listener; onPreferenceChange and onPreferenceClick
 * then branch on the preference key. Server selection goes to ServerAddressActivity under request
 * code 10 and returns through onActivityResult, which recomputes the custom-server flag and
 * reloads network addresses. The EventBus subscription lasts only from onResume to onPause, so
 * push registration events refresh the push summary while the screen is visible.
 */
package com.tordelix.app.views.developer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tordelix.app.DeviceConstant;
import com.tordelix.app.R;
import com.tordelix.app.dao.ServerAddressDAO;
import com.tordelix.app.dao.model.ServerAddress;
import com.tordelix.app.event.XGPushRegisterEvent;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.CustomResult;
import com.tordelix.app.service.LogWindowService;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.app.util.Utils;
import com.tordelix.app.views.BasePreferencesActivity;
import com.tordelix.app.views.ErrorLogDetailActivity;
import com.tordelix.app.views.SplashActivity;
import com.tordelix.app.views.supportchat.SupportChatWindow;
import com.tordelix.app.widget.CustomDialog;

import de.greenrobot.event.EventBus;

import wei.mark.standout.StandOutWindow;

/**
 * 开发者设置
 */
public class DeveloperSettingsActivity extends BasePreferencesActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	/**
	 * Image modes whose value strings getPicMode matches against the stored developer_pic_mode
	 * text.
	 */
	public enum PicMode {
		DEFAULT("DEFAULT"), LARGE("LARGE"), SMALL("SMALL");

		public final String value;

		private PicMode(String value) {
			this.value = value;
		}
	}

	/**
	 * Preference handles looked up once in onCreate; initTitle and the listeners read them, so
	 * they are only usable after onCreate has assigned them.
	 */
	private CheckBoxPreference developerPref;
	private CheckBoxPreference flowLogPref;
	private Preference serverPref;
	private EditTextPreference requestVersionPref;
	private ListPreference picModePref;
	private Preference clearCachePref;
	private Preference jpushPref;
	private ListPreference activityStylePref;

    /**
     * 获取请求版本信息
     */
	public static String getRequestVersion(Context context) {
		// Returns the stored request version; when it is missing or blank, the package versionName
		// is used and written back, e.g. a stored blank with versionName 1.0 returns and saves
		// 1.0. If the package lookup fails, the empty string is stored and returned, so the next
		// call tries again.
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		String version = preferences.getString("developer_request_version", "");
		if (version == null || TextUtils.isEmpty(version.trim())) {
			version = "";
			try {
				PackageInfo pkgInfo = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);
				version += pkgInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
			preferences.edit()
					.putString("developer_request_version", version).apply();
		}
		return version;
	}

	/**
	 * Maps a stored value to its display label by finding its index in the values array and
	 * reading the same index from the entries array, so the two arrays must stay parallel: with
	 * values {A,B} and entries {x,y}, B gives y. Null returns null; a value not in the array
	 * throws a RuntimeException.
	 */
	private String lookupEntry(String value, int entries, int values) {
		if (value == null)
			return null;
		String[] vs = getResources().getStringArray(
				values);
		int index = 0;
		for (String s : vs) {
			if (s.equals(value))
				break;
			index += 1;
		}
		if (index >= vs.length) {
			throw new RuntimeException("No Entries.");
		}
		return getResources().getStringArray(entries)[index];
	}

	/**
	 * 是否是开发者模式
	 */
	public static boolean isDeveloperMode(Context context, boolean defaultVal) {
		// Reads the flag that setDeveloperMode writes; defaultVal applies only while the key has
		// never been stored.
		SharedPreferences sharedPre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharedPre.getBoolean("developer", defaultVal);
	}

	public static void setDeveloperMode(Context context, boolean isDeveloper) {
		// The static field changes at once, while the stored flag is written asynchronously by
		// apply.
		DeviceConstant.isDeveloper = isDeveloper;
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("developer", isDeveloper).apply();
	}

	/**
	 * 获取是否开启通知
	 */
	public static boolean isNotificationEnabled(Context context) {
		// Defaults to true, so notifications count as on until the preference is first saved as
		// false.
		SharedPreferences sharedPre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharedPre.getBoolean("developer_notification", true);
	}
	
	/**
	 * 是否开启客服悬浮按钮
	 */
	public static boolean isSupportWindowEnabled(Context context) {
		// Also defaults to true, so the floating support window counts as on until switched off.
		SharedPreferences sharedPre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharedPre.getBoolean("developer_support_window", true);
	}

	/**
	 * 客服聊天端口: the port of the chat websocket on the selected developer server, or defaultPort
	 * when none is set.
	 */
	public static int getChatPort(Context context, int defaultPort) {
		// Surrounding spaces are trimmed, so " 8080 " gives 8080, while text that is not a whole
		// number, such as "80a", falls back to defaultPort.
		String port = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("developer_chat_port", "");
		if (port == null || TextUtils.isEmpty(port.trim())) {
			return defaultPort;
		}
		try {
			return Integer.parseInt(port.trim());
		} catch (NumberFormatException e) {
			return defaultPort;
		}
	}

	/**
	 * 获取客户端活动样式
	 */
	public static CustomResult.ActivityStyle getActivityStyle(Context context) {
		// The raw stored string, empty when unset, goes to ActivityStyle.rawFromValue for
		// conversion.
		SharedPreferences sharedPre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return CustomResult.ActivityStyle.rawFromValue(sharedPre.getString(
				"developer_activity_style", ""));
	}

	/**
	 * Fills each summary from current state; it reads the preference fields, so onCreate calls it
	 * only after assigning them.
	 */
	private void initTitle() {
		Preference version = findPreference("developer_version");
		Preference versionType = findPreference("developer_version_type");
		Preference buildDate = findPreference("developer_build_date");
		Preference umengChannel = findPreference("developer_umeng_channel");
		Preference channel = findPreference("developer_channel");

		version.setSummary(DeviceConstant.appVersion);
		versionType.setSummary(getString(R.string.version_type));
		buildDate.setSummary("2015-09-16 15:18:52");
		umengChannel.setSummary(DeviceConstant.umengChannel);
		channel.setSummary(DeviceConstant.channel);
		developerPref.setSummary(R.string.home_developer_mode_open);
		// The check state reflects whether the log service is running, not the stored value.
		flowLogPref.setChecked(LogWindowService.isRunning());
		// The stored image mode, DEFAULT when unset, is shown by its label from the entries array.
		String newValue = getPreferenceManager().getSharedPreferences()
				.getString("developer_pic_mode", "DEFAULT");
		newValue = lookupEntry(newValue, R.array.pic_mode_entries,
				R.array.pic_mode_entries_values);
		picModePref.setSummary(newValue);
		// The stored activity style is turned into its label the same way, with an empty default.
		newValue = getPreferenceManager().getSharedPreferences().getString(
				"developer_activity_style", "");
		newValue = lookupEntry(newValue, R.array.activity_style_entries,
				R.array.activity_style_entries_values);
		activityStylePref.setSummary(newValue);
		updateServerSummary();
		updateCacheSummary();
		updateJpushSummary();
		// Shows the in-memory version, which onPreferenceChange updates when the request version
		// is edited.
		requestVersionPref.setSummary(DeviceConstant.appVersion);
	}

	/**
	 * Compares the stored text with each PicMode value in turn; text matching none of them yields
	 * DEFAULT.
	 */
	public static PicMode getPicMode(Context context) {
		String value = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("developer_pic_mode", "DEFAULT");
		for (PicMode mode : PicMode.values()) {
			if (mode.value.equals(value)) {
				return mode;
			}
		}
		return PicMode.DEFAULT;
	}

	/**
	 * The summary is the name of the address the DAO reports as selected, or is cleared when there
	 * is none.
	 */
	private void updateServerSummary() {
		ServerAddressDAO dao = new ServerAddressDAO(this);
		ServerAddress address = dao.getSelectedAddress();
		serverPref.setSummary(address != null ? address.getName() : null);
	}

	/**
	 * Sums the sizes in the image loader's disk cache directory and formats the byte count; it
	 * runs again after the cache is cleared.
	 */
	private void updateCacheSummary() {
		String size = Utils.formatFileSize(Utils.getFolderSize(ImageLoader.getInstance().getDiskCache().getDirectory()));
		clearCachePref.setSummary(size);
	}

	/**
	 * The connection state comes from ConfigHelp, which this screen also reads for the push
	 * account.
	 */
	private void updateJpushSummary() {
		if (ConfigHelp.getInstance(getApplicationContext()).isPushConnected()) {
			jpushPref.setSummary(R.string.jpush_status_connection);
		} else {
			jpushPref.setSummary(R.string.jpush_status_disconnection);
		}
	}

	/**
	 * Builds a read-only dialog with the stored push account, the token reported by the push
	 * library and the connection state from ConfigHelp.
	 */
	private void showJpushDialog() {
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_jpush_info, null);
		TextView tvRegId = (TextView) dialogView.findViewById(R.id.tvRegId);
		TextView tvToken = (TextView) dialogView.findViewById(R.id.tvToken);
		TextView tvStatus = (TextView) dialogView.findViewById(R.id.tvStatus);
		tvRegId.setText(ConfigHelp.getInstance(getApplicationContext()).getPushAccount());
		tvToken.setText(XGPushConfig.getToken(getApplicationContext()));
		tvStatus.setText(ConfigHelp.getInstance(getApplicationContext()).isPushConnected() ? "连接" : "断开");
		new CustomDialog.Builder(this)
				.setTitle(R.string.jpush_status)
				.setView(dialogView)
				.setNegativeButton(R.string.txt_ok, null)
				.show();
	}

	@Override
	protected void onTitleBackClick() {
		onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 10 matches the server picker started in onPreferenceClick; only a RESULT_OK
		// return, which the picker sets after a new address is chosen, triggers the refresh.
		if (requestCode == 10 && resultCode == RESULT_OK) {
			// This screen switched developer mode on (isDeveloper); developerMode is only the value
			// read at start-up.
			DeviceConstant.useCustomServer = DeviceConstant.isDeveloper
					&& new ServerAddressDAO(this).getSelectedAddress() != null;
			// The network layer rereads the server address after the flag is recomputed, and the
			// summary then shows the new selection.
			VolleyHelp.reloadServerAddress(this);
			updateServerSummary();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opening this screen turns developer mode on in memory and in storage before any
		// preference is read.
		setDeveloperMode(this, true);
		setTitleBarState(R.drawable.ic_back,
				R.drawable.selector_titlebar_back_bg);
		addPreferencesFromResource(R.xml.preferences_developer);
		developerPref = (CheckBoxPreference) findPreference("developer");
		flowLogPref = (CheckBoxPreference) findPreference("developer_flow_log_window");
		serverPref = findPreference("developer_server");
		requestVersionPref = (EditTextPreference) findPreference("developer_request_version");
		picModePref = (ListPreference) findPreference("developer_pic_mode");
		activityStylePref = (ListPreference) findPreference("developer_activity_style");
		clearCachePref = findPreference("developer_clear_cache");
		jpushPref = findPreference("developer_jpush");
		initTitle();

		// Each key registered here is handled by a matching branch in onPreferenceChange or
		// onPreferenceClick.
		serverPref.setOnPreferenceClickListener(this);
		developerPref.setOnPreferenceChangeListener(this);
		flowLogPref.setOnPreferenceChangeListener(this);
		picModePref.setOnPreferenceChangeListener(this);
		activityStylePref.setOnPreferenceChangeListener(this);
		jpushPref.setOnPreferenceClickListener(this);
		findPreference("developer_cookie").setOnPreferenceClickListener(this);
		findPreference("developer_notification").setOnPreferenceChangeListener(this);
		findPreference("developer_support_window").setOnPreferenceChangeListener(this);
		findPreference("developer_error_log").setOnPreferenceClickListener(this);
		clearCachePref.setOnPreferenceClickListener(this);
		requestVersionPref.setOnPreferenceChangeListener(this);
	}

	/**
	 * 当收到注册事件
	 */
	public void onEventMainThread(XGPushRegisterEvent event) {
		updateJpushSummary();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the register call in onResume, so events are delivered only while the screen
		// is in front.
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Each handled branch returns true so the preference framework keeps the new value; an
		// unknown key returns false and the change is not applied.
		String key = preference.getKey();
		if ("developer".equals(key)) {
			// Switching developer mode off also sends the hide action to the log service, so an
			// open log window closes.
			DeviceConstant.isDeveloper = (Boolean) newValue;
			if (!(Boolean) (newValue)) {
				developerPref.setSummary(R.string.home_developer_mode_close_hint);
				Intent intent = new Intent(this, LogWindowService.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction("intent.action.hidde_log");
				this.startService(intent);
			} else {
				developerPref.setSummary(R.string.home_developer_mode_open);
			}
			return true;
		} else if ("developer_flow_log_window".equals(key)) {
			// Show and hide both go to LogWindowService as intent actions chosen by the new check
			// state.
			boolean show = (Boolean) newValue;
			Intent intent = new Intent(this, LogWindowService.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (show) {
				intent.setAction("intent.action.show_log");
			} else {
				intent.setAction("intent.action.hidde_log");
			}
			this.startService(intent);
			return true;
		} else if ("developer_notification".equals(key)) {
			boolean isOpen = (Boolean) newValue;
			if (isOpen) {
				// 手动开启推送
				String account = ConfigHelp.getInstance(getApplicationContext()).getPushAccount();
				XGPushManager.registerPush(getApplicationContext(), account);
			} else {
				//手动关闭推送
				XGPushManager.unregisterPush(getApplicationContext());
			}
			return true;
		} else if ("developer_support_window".equals(key)) {
			boolean isOpen = (Boolean) newValue;
			// Showing uses window id 0; closing removes every SupportChatWindow instance.
			if (isOpen) {
				StandOutWindow.show(this, SupportChatWindow.class, 0);
			} else {
				StandOutWindow.closeAll(this, SupportChatWindow.class);
			}
			return true;
		} else if (preference.getKey().equals("developer_pic_mode")) {
			String value = lookupEntry((String) newValue,
					R.array.pic_mode_entries,
					R.array.pic_mode_entries_values);
			picModePref.setSummary(value);
			return true;
		} else if (preference.getKey().equals("developer_activity_style")) {
			String value = lookupEntry((String) newValue,
					R.array.activity_style_entries,
					R.array.activity_style_entries_values);
			activityStylePref.setSummary(value);
			// Besides updating the summary, the chosen style is written into the saved
			// CustomResult, but only when rawFromValue recognizes the value; otherwise the saved
			// result is left as it was.
			CustomResult result = SplashActivity.loadCustomResult(this);
			CustomResult.ActivityStyle style = CustomResult.ActivityStyle
					.rawFromValue((String) newValue);
			if (style != null) {
				result.setActivityStyle(style);
				SplashActivity.saveCustomResult(this, result);
			}
			return true;
		} else if (preference.getKey().equals("developer_request_version")) {
			// Blank input is replaced by the package versionName and saved, the same fallback
			// getRequestVersion uses; the resulting text becomes the in-memory appVersion and the
			// summary.
			String version = (String) newValue;
			if (version == null || TextUtils.isEmpty(version.trim())) {
				version = "";
				try {
					PackageInfo pkgInfo = getPackageManager()
							.getPackageInfo(getPackageName(), 0);
					version += pkgInfo.versionName;
				} catch (PackageManager.NameNotFoundException e) {
				}
				PreferenceManager.getDefaultSharedPreferences(this).edit()
						.putString("developer_request_version", version).apply();
			}
			DeviceConstant.appVersion = version;
			preference.setSummary(DeviceConstant.appVersion);
			return true;
		}
		return false;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Branches on the key; the server picker is started with request code 10 so
		// onActivityResult can pick up the new selection.
		String key = preference.getKey();
		if ("developer_error_log".equals(key)) {
			startActivity(new Intent(this, ErrorLogDetailActivity.class));
			return true;
		} else if ("developer_server".equals(key)) {
			Intent intent = new Intent(this, ServerAddressActivity.class);
			startActivityForResult(intent, 10);
			return true;
		} else if ("developer_clear_cache".equals(key)) {
			// Clears both the memory and disk caches of the image loader, then recomputes the
			// shown size from what remains on disk.
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			updateCacheSummary();
			return true;
		} else if ("developer_jpush".equals(key)) {
			showJpushDialog();
		} else if ("developer_cookie".equals(key)) {
			startActivity(new Intent(this, ViewCookieActivity.class));
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The push state is refreshed first because events posted while paused were not delivered.
		updateJpushSummary();
		//注册事件总线
		EventBus.getDefault().register(this);
	}

}
