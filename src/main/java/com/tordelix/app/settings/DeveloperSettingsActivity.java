/*
 * Developer settings screen built from a preferences XML. It shows build information, toggles
 * developer mode, the floating log window, push notifications and the support chat window, picks a
 * picture mode, opens the server address list and clears the image cache. onCreate forces
 * developer mode on, looks up the preferences, fills every summary and only then attaches this
 * activity as the change and click listener. Change handling applies side effects, namely the
 * static AppConfig flag, LogWindowService actions and pausing or resuming push, and refreshes the
 * matching summary. The static helpers read the same default SharedPreferences keys, so other code
 * can query these settings without opening this screen.
 */
package com.tordelix.app.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordelix.app.AppConfig;
import com.tordelix.app.BasePreferenceActivity;
import com.tordelix.app.ErrorLogDetailActivity;
import com.tordelix.app.R;
import com.tordelix.app.db.AddressDao;
import com.tordelix.app.db.model.Address;
import com.tordelix.app.service.LogWindowService;
import com.tordelix.app.supportchat.SupportChatWindow;
import com.tordelix.app.util.EventTracker;
import com.tordelix.app.util.ManifestUtils;

import wei.mark.standout.StandOutWindow;

public class DeveloperSettingsActivity extends BasePreferenceActivity implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private CheckBoxPreference developerModePref;
    private CheckBoxPreference flowLogWindowPref;
    private Preference serverPref;
    private ListPreference picModePref;
    private Preference clearCachePref;
    private Preference jpushPref;

    /**
     * Maps a stored entry value to its display label by index. It finds the value's position in
     * the valueId array and returns the label at the same position in labelId, so both arrays must
     * share order and length. A null value gives null, and a value missing from the array throws
     * RuntimeException.
     */
    private String findPicModeLabel(String value, int labelId, int valueId) {
        if (value == null) {
            return null;
        }

        // When nothing matches, the loop leaves index equal to values.length, for example 3 for a
        // 3-entry array, and the check below turns that into the exception.
        String[] values = getResources().getStringArray(valueId);
        int index = 0;
        for (String curr : values) {
            if (curr.equals(value)) {
                break;
            }

            index++;
        }

        if (index >= values.length) {
            throw new RuntimeException("No Entries.");
        }

        values = getResources().getStringArray(labelId);
        return values[index];
    }

    public static boolean isSupportWindowEnabled(Context context) {
        // Defaults to true, so the support window counts as enabled until the user turns it off.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("developer_support_window", true);
    }

    public static boolean isDeveloperModeEnabled(Context context, boolean def) {
        SharedPreferences setting = PreferenceManager
                .getDefaultSharedPreferences(context);
        return setting.getBoolean("developer", def);
    }

    /**
     * Falls back to PicMode.DEFAULT both when no value is stored and when the stored string
     * matches no PicMode value.
     */
    public static PicMode getPicMode(Context context) {
        SharedPreferences setting = PreferenceManager
                .getDefaultSharedPreferences(context);
        String picMode = setting.getString("developer_pic_mode",
                "DEFAULT");

        for (PicMode mode : PicMode.values()) {
            if (mode.value.equals(picMode)) {
                return mode;
            }
        }

        return PicMode.DEFAULT;
    }

    /**
     * Keeps the in-memory AppConfig flag and the stored preference in step. apply writes to disk
     * in the background.
     */
    public static void setDeveloperMode(Context context, boolean value) {
        AppConfig.developerMode = value;
        SharedPreferences setting = PreferenceManager
                .getDefaultSharedPreferences(context);
        setting.edit().putBoolean("developer", value).apply();
    }

    @Override
    protected void onLeftButtonClick() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 10 is the server address screen opened from the server preference. Only on
        // RESULT_OK is the current address read again.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                updateServerSummary();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //默认开启测试版
        setDeveloperMode(this, true);

        setLeftButton(R.drawable.title_button_back, R.drawable.bg_actionbar_item);
        // Must run before the findPreference lookups below, which would otherwise return null.
        addPreferencesFromResource(R.xml.developer_preferences);

        developerModePref = (CheckBoxPreference) findPreference("developer");
        flowLogWindowPref = (CheckBoxPreference) findPreference("developer_flow_log_window");
        serverPref = findPreference("developer_server");
        picModePref = (ListPreference) findPreference("developer_pic_mode");
        clearCachePref = findPreference("developer_clear_cache");
        jpushPref = findPreference("developer_jpush");

        // Needs the preference fields above to be assigned first, since it writes their summaries
        // and checked state.
        updateSummaries();

        serverPref.setOnPreferenceClickListener(this);

        developerModePref.setOnPreferenceChangeListener(this);
        flowLogWindowPref.setOnPreferenceChangeListener(this);
        picModePref.setOnPreferenceChangeListener(this);
        jpushPref.setOnPreferenceClickListener(this);

        findPreference("developer_notification").setOnPreferenceChangeListener(this);
        findPreference("developer_support_window").setOnPreferenceChangeListener(this);

        findPreference("developer_error_log").setOnPreferenceClickListener(this);
        clearCachePref.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();

        if ("developer".equals(key)) {
            // Updates the static flag immediately; switching off also sends the hide action to
            // LogWindowService.
            AppConfig.developerMode = (Boolean) newValue;
            if (!(Boolean) newValue) {
                developerModePref.setSummary(R.string.developer_closed_msg);

                Intent intent = new Intent(this, LogWindowService.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("intent.action.hidde_log");
                startService(intent);
            } else {
                developerModePref.setSummary(R.string.developer_opened_msg);
            }
        } else if ("developer_flow_log_window".equals(key)) {
            // The checkbox value picks the show or hide action, and the service is started either
            // way to handle it.
            boolean enable = (Boolean) newValue;
            Intent intent = new Intent(this, LogWindowService.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (enable) {
                intent.setAction("intent.action.show_log");
            } else {
                intent.setAction("intent.action.hidde_log");
            }
            startService(intent);
        } else if ("developer_notification".equals(key)) {
            // Pauses or resumes push for the whole app, then reads the real state back for the
            // push summary.
            if (((Boolean) newValue)) {
                JPushInterface.resumePush(getApplicationContext());
            } else {
                JPushInterface.stopPush(getApplicationContext());
            }
            updatePushSummary();
        } else if ("developer_support_window".equals(key)) {
            if (((Boolean) newValue)) {
                StandOutWindow.a(this, SupportChatWindow.class, 0);
            } else {
                StandOutWindow.a(this, SupportChatWindow.class);
            }
        } else if (preference.getKey().equals("developer_pic_mode")) {
            // Looks the new value up in the same entry arrays used at start, so the summary shows
            // the label rather than the stored value.
            String label = findPicModeLabel((String) newValue,
                    R.array.picture_mode_entries,
                    R.array.picture_mode_entryValues);
            picModePref.setSummary(label);
        } else {
            return false;
        }

        return true;
    }

    /**
     * Returns true for the error log, server and clear cache keys. The jpush key shows its dialog
     * but still returns false, as unknown keys do.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();

        if ("developer_error_log".equals(key)) {
            Intent failLog = new Intent(this, ErrorLogDetailActivity.class);
            startActivity(failLog);
        } else if ("developer_server".equals(key)) {
            Intent serverAddressIntent = new Intent(this, ServerAddressActivity.class);
            // Request code 10 routes the result to onActivityResult, which refreshes the server
            // summary.
            startActivityForResult(serverAddressIntent, 10);
        } else if ("developer_clear_cache".equals(key)) {
            // Clears both image loader caches, then recomputes the summary from the emptied disk
            // cache directory.
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            updateCacheSummary();
        } else {
            if ("developer_jpush".equals(key)) {
                showJPushDialog();
            }
            return false;
        }

        return true;
    }

    private void updateServerSummary() {
        // The summary shows the address that AddressDao reports as current.
        Address address = new AddressDao(this).getCurrent();
        serverPref.setSummary(address.getAddress());
    }

    private void updateCacheSummary() {
        // Size of the image loader's disk cache directory, formatted for display.
        String summary = EventTracker.formatSize(EventTracker.getDirectorySize(ImageLoader.getInstance().getDiskCache().getDirectory()));
        clearCachePref.setSummary(summary);
    }

    private void updatePushSummary() {
        // The summary follows JPushInterface's own stopped state rather than the checkbox value.
        if (!JPushInterface.isPushStopped(getApplicationContext())) {
            jpushPref.setSummary(R.string.developer_jpush_open);
        } else {
            jpushPref.setSummary(R.string.developer_jpush_close);
        }
    }

    private void showJPushDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_jpush, null);
        TextView apiKeyTv = (TextView) contentView.findViewById(R.id.tv_api_key);
        TextView registerIdTv = (TextView) contentView.findViewById(R.id.tv_registration_id);
        TextView channelTv = (TextView) contentView.findViewById(R.id.tv_channel);
        TextView connectStateTv = (TextView) contentView.findViewById(R.id.tv_connect_state);
        apiKeyTv.setText(ManifestUtils.getMetaData(getApplicationContext(), "JPUSH_APPKEY"));
        registerIdTv.setText(JPushInterface.getRegistrationID(getApplicationContext()));
        channelTv.setText(AppConfig.pushChannel);
        // The connection state is shown as the Chinese words for connected or disconnected.
        connectStateTv.setText(JPushInterface.getConnectionState(getApplicationContext()) ? "连接" : "断开");

        // The close button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.developer_jpush_title)
                .setView(contentView)
                .setNegativeButton(R.string.close, null)
                .show();
    }

    private void updateSummaries() {
        Preference versionPreference = findPreference("developer_version");
        Preference versionTypePreference = findPreference("developer_version_type");
        Preference buildDatePreference = findPreference("developer_build_date");
        Preference umengChannelPreference = findPreference("developer_umeng_channel");
        Preference channelPreference = findPreference("developer_channel");

        versionPreference.setSummary(AppConfig.versionName);
        versionTypePreference.setSummary(getString(
                AppConfig.debug ? R.string.developer_version_type_debug : R.string.developer_version_type_release));
        buildDatePreference.setSummary(AppConfig.buildDate);
        umengChannelPreference.setSummary(AppConfig.umengChannel);
        channelPreference.setSummary(AppConfig.channel);

        // Always shows the opened message, since onCreate has just forced developer mode on.
        developerModePref.setSummary(R.string.developer_opened_msg);
        // The checkbox is set from whether the log window is actually showing, not from the stored
        // preference.
        flowLogWindowPref.setChecked(LogWindowService.isShowing());

        // Uses the same default as getPicMode, so an unset preference shows the label for DEFAULT.
        String picModeSummary = findPicModeLabel(
                getPreferenceManager().getSharedPreferences()
                        .getString("developer_pic_mode",
                                "DEFAULT"),
                R.array.picture_mode_entries,
                R.array.picture_mode_entryValues);
        picModePref.setSummary(picModeSummary);

        updateServerSummary();
        updateCacheSummary();
        updatePushSummary();
    }
}
