/*
 * Reports this install to a server on a fresh install, and again whenever the app version rises
 * above the last version reported, while forwarding app start and stop to the shared
 * StatisticsSave. start() sets the started flag, notifies the store, then compares the stored
 * "uploaded_version" setting with the current version name to pick "install", "upgrade" or no
 * report. The asynchronous success callback acts only while started is still true: it stores the
 * current version and the returned device id, then posts a DeviceIdEvent. stop() lets the store
 * flush before clearing the flag.
 */
package com.tordelix.app.statistics;

import android.content.Context;

import com.tordelix.app.DeviceConstant;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.event.DeviceIdEvent;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.app.views.update.UpdateUtils;

import de.greenrobot.event.EventBus;

public class AppStart {

    /**
     * Static, so every AppStart shares one store; StatisticsSave.getInstance returns its first
     * instance, so later configs passed here do not change it.
     */
    private static StatisticsSave statisticsSave;

    StatictisConfig config;

    /**
     * Set by start and cleared by stop, so a response that arrives after stop is discarded; the
     * version then stays unmarked and the report is repeated on a later start.
     */
    boolean started = false;

    public AppStart(StatictisConfig config) {
        statisticsSave = StatisticsSave.getInstance(config);
        this.config = config;
    }

    /**
     * Returns an empty string when nothing has been reported yet, which start treats as a fresh
     * install.
     */
    public static String getUploadedVersion (Context context) {
        return ConfigHelp.getInstance(context).getString("uploaded_version", "");
    }

    public static void setUploadedVersion (Context context, String version) {
        ConfigHelp.getInstance(context).putString("uploaded_version", version);
    }

    private void reportDevice (String deviceUUID, String installType) {
        // A null UUID is sent as an empty value.
        String api = new UrlBuilder("http://api.shop.example/api/report_device/")
                .addParam("uuid", deviceUUID == null ? "" : deviceUUID)
                .addParam("time_zone", DeviceConstant.timeZone)
                .addParam("user_local", DeviceConstant.userLocale)
                .addParam("app_source", DeviceConstant.appSource)
                .addParam("install_type", installType)
                .build();

        TordelixRequest<String> request = new TordelixRequest<String>(1, api, new GsonResultParse<String>(String.class, "device_id"), new RequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (!started) {
                    return;
                }
                // Only a successful report advances the stored version, so a later start with the
                // same version sends nothing.
                setUploadedVersion(config.context, DeviceConstant.versionName);
                ConfigHelp.getInstance(config.context).saveDeviceId(result);
                DeviceConstant.deviceId = result;
                EventBus.getDefault().post(new DeviceIdEvent(result));
            }

            // Failures leave the stored version unchanged, so the next start reports again.
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onUnknownError() {
            }
        });

        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    public void start() {
        started = true;
        statisticsSave.onAppStart();
        String uploadedVersion = getUploadedVersion(config.context);
        // Empty stored version gives "install"; a stored version that compareVersions ranks below
        // the current one gives "upgrade"; an equal or higher stored version sends nothing.
        if (uploadedVersion.isEmpty()) {
            reportDevice(Installation.getId(config.context), "install");
        } else if (UpdateUtils.compareVersions(uploadedVersion, DeviceConstant.versionName) < 0) {
            reportDevice(Installation.getId(config.context), "upgrade");
        }
    }

    public void stop() {
        // The store flushes and may upload before the flag is cleared.
        statisticsSave.onAppStop();
        started = false;
    }
}
