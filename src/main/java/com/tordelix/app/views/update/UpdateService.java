/*
 * Asks the server once whether a newer app version exists for the installed version name and the
 * device channel. Clients start it with createCheckIntent; onStartCommand ignores other intents
 * and any start while a request is in flight. The request goes to the application's request queue.
 * Each callback broadcasts either the success action carrying the UpdateResult or the error
 * action, both handled by Update's receiver, then clears the checking flag and stops the service.
 */
package com.tordelix.app.views.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.android.volley.Request;
import com.tordelix.app.DeviceConstant;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.net.api.UpdateApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.UpdateResult;
import com.tordelix.app.util.LogUtil;

public class UpdateService extends Service {

    private static final String TAG = UpdateService.class.getSimpleName();

    private boolean running;

    /**
     * True from request submission until a callback fires. onCreate resets it, so a recreated
     * service can start a new check.
     */
    boolean checking;

    public static Intent createCheckIntent(Context context) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction("intent.action.check_app_version");
        return intent;
    }

    private boolean isChecking() {
        return checking;
    }

    private void checkVersion() {
        String currentVersionName = null;
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(),
                    0);
            currentVersionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Without the installed version name, no request is sent and no broadcast follows.
            return;
        }

        checking = true;
        LogUtil.log(TAG,
                "start checking with version:" + currentVersionName);
        Request request = UpdateApi.getUpdate(DeviceConstant.channel, currentVersionName,
                new RequestCallback<UpdateResult>() {

                    @Override
                    public void onSuccess(UpdateResult result) {
                        Intent intent = new Intent("intent.action.app_version_successed");
                        // Uses the same extra key that Update's receiver and NewVersionActivity
                        // read the result from.
                        intent.putExtra("intent.extra.app_version", result);
                        sendBroadcast(intent);
                        checking = false;
                        stopSelf();
                    }

                    @Override
                    public void onError(final int error, final String msg) {
                        // Server errors and unknown failures send the same action with no extras,
                        // so listeners cannot tell them apart.
                        Intent intent = new Intent("intent.action.app_version_error");
                        sendBroadcast(intent);
                        checking = false;
                        stopSelf();
                    }

                    @Override
                    public void onUnknownError() {
                        Intent intent = new Intent("intent.action.app_version_error");
                        sendBroadcast(intent);
                        checking = false;
                        stopSelf();
                    }
                });
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        checking = false;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "intent.action.check_app_version".equals(intent.getAction())) {
            if (!isChecking()) {
                checkVersion();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
