/*
 * Start-up screen that shows a cached splash image, sets up push notifications and a one-time
 * launcher shortcut, then forwards to the home tabs once server settings arrive or a time limit
 * passes. onCreate posts message 100 as a 4 second fallback and, if the token has expired, fetches
 * a new one; every token callback then calls proceed. proceed, or a later DeviceIdEvent, requests
 * the default tab and posts 101 after one second. DefaultTabCallback stores, saves and broadcasts
 * the result, then moves message 100 so the screen lasts about two seconds from startTime.
 * gotoHome then picks the next screen.
 */
package com.tordelix.app.views;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tordelix.app.DeviceConstant;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.event.CustomResultEvent;
import com.tordelix.app.event.DeviceIdEvent;
import com.tordelix.app.net.AsyncBitmapLoader;
import com.tordelix.app.net.api.SystemApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.CustomResult;
import com.tordelix.app.net.model.Token;
import com.tordelix.app.rating.LeadRatingHelper;
import com.tordelix.app.statistics.StatisticsAgent;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.app.util.ImageUrlUtils;
import com.tordelix.app.util.LogUtil;
import com.tordelix.app.util.SerializeObject;
import com.tordelix.app.util.Utils;
import com.tordelix.app.views.account.InterestLeadActivity;
import com.tordelix.app.views.developer.DeveloperSettingsActivity;
import com.tordelix.app.views.home.TabTordelixActivity;
import com.tordelix.app.views.home.TabTordelixActivity.HomeTab;

import de.greenrobot.event.EventBus;

public class SplashActivity extends Activity
{
    /**
     * Set in onCreate just after the fallback message; DefaultTabCallback measures elapsed time
     * from here to hold the splash for 2000 ms.
     */
    long startTime;
    /**
     * Filled by DefaultTabCallback or a CustomResultEvent; until then gotoHome adds no rating
     * alert. The cached result loaded in onCreate goes into a local of the same name, not here.
     */
    CustomResult customResult;
    SplashActivity$DelayHandler delayHandler;

    /**
     * Replaced only by a non-null default tab from a CustomResultEvent.
     */
    private TabTordelixActivity.HomeTab defaultTab = TabTordelixActivity.HomeTab.DEFAULT_HOME_TAB;

    public static CustomResult loadCustomResult(Context context)
    {
        // Reads the JSON that saveCustomResult stores under the same file name.
        String s = com.tordelix.app.util.SerializeObject.read(context, "custom_result.json");
        Gson gson = new Gson();
        try
        {
            CustomResult result = (CustomResult)gson.fromJson(s, com.tordelix.app.net.model.CustomResult.class);
            // Gson returns null for null input; both that and malformed JSON yield a fresh
            // CustomResult, so callers never get null back.
            if(result == null)
            	result = new CustomResult();
            return result;
        }
        catch(JsonSyntaxException ex)
        {
            return new CustomResult();
        }
    }

    private void initPush()
    {
    	XGPushConfig.enableDebug(this, true);
        XGCustomPushNotificationBuilder customBuilder = new XGCustomPushNotificationBuilder();
        customBuilder.setSound( RingtoneManager
                .getActualDefaultRingtoneUri(this.getApplicationContext(),
                        RingtoneManager.TYPE_ALARM))
                .setDefaults(Notification.DEFAULT_VIBRATE);
        // Notifications use this custom layout with its text, title and icon views, the alarm
        // ringtone as sound and default vibration.
        customBuilder.setLayoutId(2130903135);
        customBuilder.setLayoutTextId(R.id.text);
        customBuilder.setLayoutTitleId(R.id.title);
        customBuilder.setLayoutIconId(R.id.icon);
        customBuilder.setLayoutIconDrawableId(2130837831);
        customBuilder.setIcon(2130837831);
        customBuilder.setContentIntent(null);
        XGPushManager.setDefaultNotificationBuilder(this, customBuilder);

        // Registration with the saved uid happens only while the developer setting allows
        // notifications; otherwise the builder is set but no push registration is made here.
        if(DeveloperSettingsActivity.isNotificationEnabled(getApplicationContext())) {
        	String savedUid = ConfigHelp.getInstance(getApplicationContext()).getSavedUid();
            LogUtil.d("XGPush", "savedUid:" + savedUid);
        	XGPushManager.registerPush(getApplicationContext(), savedUid);
        }
    }

    public static void saveCustomResult(Context context, CustomResult result)
    {
        String s = (new Gson()).toJson(result);
        com.tordelix.app.util.SerializeObject.write(context, s, "custom_result.json");
    }

    final void gotoHome()
    {
    	// A late token or default-tab answer queues message 100 again after the splash has left.
    	if (isFinishing())
    		return;
    	// The home intent always carries the chosen tab; the rating alert is added only when a
    	// result holding one has arrived.
    	Intent tabHomeIntent = TabTordelixActivity.createIntent(this, defaultTab, false);
    	if (customResult != null && customResult.getRatingAlert() != null) {
    		tabHomeIntent.putExtra("extra.rating_alert", customResult.getRatingAlert());
    	}
    	Intent next = tabHomeIntent;
    	// The guide takes precedence over the interest lead; whichever is shown receives the home
    	// intent as an extra under its own key.
    	if (GuideActivity.shouldShowGuide(getApplicationContext())) {
    		Intent guideIntent = new Intent(this, GuideActivity.class);
    		guideIntent.putExtra("extra.guide_next_intent", tabHomeIntent);
    		next = guideIntent;
    	} else if (!InterestLeadActivity.hasLeadedInterest(getApplicationContext())) {
    		Intent tabInterestIntent = new Intent(this, InterestLeadActivity.class);
    		tabInterestIntent.putExtra("extra.interest_next_intent", tabHomeIntent);
    		next = tabInterestIntent;
    	}
        startActivity(next);
        finish();
    }

    private void createShortcut()
    {
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra("android.intent.extra.shortcut.NAME", getString(2131099685));
        // With duplicate false the launcher is asked not to add a second copy; onCreate also sends
        // this only once, guarded by the short preference.
        intent.putExtra("duplicate", false);
        Intent i = new Intent("android.intent.action.MAIN");
        i.addCategory("android.intent.category.LAUNCHER");
        i.setClass(this, getClass());
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent addShortCutIntent = new Intent();
        addShortCutIntent.putExtra("android.intent.extra.shortcut.INTENT", intent);
        // The shortcut opens this activity as a launcher entry in a new task.
        intent.putExtra("android.intent.extra.shortcut.INTENT", i);
        intent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource
                .fromContext(getApplicationContext(), 2130837831));
        sendBroadcast(intent);
    }

    private void initDeviceInfo()
    {
        DeviceConstant.deviceInfo = Utils.getDeviceInfo(this);
    }

    final void onDeviceIdTimeout()
    {
    }

    final void proceed()
    {
    	StatisticsAgent.startApp();
        // Without a device id the default tab is requested later, from the DeviceIdEvent handler.
        if(!TextUtils.isEmpty(DeviceConstant.deviceId))
            scheduleDeviceWait();
    }

    private void scheduleDeviceWait()
    {
        requestDefaultTab();
        // Message 101 reaches onDeviceIdTimeout one second later.
        delayHandler.sendEmptyMessageDelayed(101, 1000L);
    }

    private void requestToken()
    {
        TordeLixApplication.getInstance().cancelAll("splash.token");
        com.android.volley.Request request = SystemApi.getSecureToken(new SecureTokenCallback(this));
        request.setTag("splash.token");
        VolleyHelp.getInstance(getApplicationContext()).getRequestQueue().add(request);
    }

    private void requestDefaultTab()
    {
        // The same tag is used to cancel earlier requests and to queue this one.
        TordeLixApplication.getInstance().cancelAll("splash.default_tab");
        com.android.volley.Request request = SystemApi.getDefaultTab(new DefaultTabCallback(this));
        TordeLixApplication.getInstance().addToRequestQueue(request, "splash.default_tab");
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(0x7f030048);
        initPush();
        CustomResult customResult = loadCustomResult(this);
        AsyncBitmapLoader loader = new AsyncBitmapLoader(this);
        // The splash image is looked up only in the bitmap cache, scaled to the screen width; when
        // it is not cached, the layout's own image stays.
        String splashUrl = ImageUrlUtils.getScaledUrl(customResult.getSplashUrl(), getResources().getDisplayMetrics().widthPixels, 0);
        Bitmap bitmap = loader.getCachedBitmap(splashUrl);
        if (bitmap != null) {
            ((ImageView)findViewById(0x7f0d0163)).setImageBitmap(bitmap);
        }
        
        SharedPreferences sharedPreferences = getSharedPreferences("preference", 0);
        if(!sharedPreferences.getBoolean("short", false))
        {
            createShortcut();
            // The flag is saved after the broadcast, so later starts skip the shortcut.
            sharedPreferences.edit().putBoolean("short", true).apply();
        }
        // Registered before any request starts, so the CustomResultEvent posted by
        // DefaultTabCallback reaches this activity too.
        EventBus.getDefault().register(this);
        LeadRatingHelper.getInstance(getApplicationContext()).incrementAppStartCount();
        delayHandler = new SplashActivity$DelayHandler(this);
        // fallback: leave the splash screen after 4 seconds at the latest
        delayHandler.sendEmptyMessageDelayed(100, 4000L);
        startTime = System.currentTimeMillis();
        // Both branches end in proceed: directly, or from any of the token callbacks after the
        // fetch.
        if(VolleyHelp.isTokenExpired())
            requestToken();
        else
            proceed();
        initDeviceInfo();
    }

    protected void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        // Dropping all pending messages stops a queued 100 or 101 from reaching the destroyed
        // activity.
        delayHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void onEventMainThread(CustomResultEvent customresultevent)
    {
        // Also receives the event that DefaultTabCallback posts after storing the same result.
        customResult = customresultevent.result;
        if(customResult.getDefaultTab() != null)
            defaultTab = customResult.getDefaultTab();
    }

    public void onEventMainThread(DeviceIdEvent deviceidevent)
    {
        // A device id that arrives after proceed starts the default-tab request and the device-id
        // wait here.
        scheduleDeviceWait();
    }

    protected void onPause()
    {
        super.onPause();
    	XGPushManager.onActivityStoped(this);
    }

    protected void onResume()
    {
        super.onResume();
        XGPushManager.onActivityStarted(this);
    }

    private static class SecureTokenCallback
        implements RequestCallback<Token>
    {

        final SplashActivity activity;

    	@Override
    	public void onError(int arg0, String arg1) {
    		// An error still lets start-up continue, without a new token.
    		activity.proceed();
    	}

    	@Override
    	public void onSuccess(Token token) {
            // expire is in seconds; for example, 7200 gives an expiry 7,200,000 ms after now.
            token.setExpiredTimeMillis(System.currentTimeMillis() + token.getExpire() * 1000);
            VolleyHelp.setToken(token);
            VolleyHelp.saveToken(activity.getApplicationContext(), token);
            activity.proceed();
    	}

    	@Override
    	public void onUnknownError() {
    		activity.proceed();
    	}
    
        SecureTokenCallback(SplashActivity splashactivity)
        {
            activity = splashactivity;
        }
    }

    private static class DefaultTabCallback
        implements RequestCallback<CustomResult>
    {

        final SplashActivity activity;

        DefaultTabCallback(SplashActivity splashactivity)
        {
            activity = splashactivity;
        }

        @Override
        public void onError(int i, String s)
        {
            // An error moves message 100 only once 2000 ms have passed; the delay 2000 - l is then
            // zero or negative, which Handler treats as zero, so home opens at once. Example: an
            // error at 2300 ms sends it immediately, while one at 1500 ms leaves the 4 second
            // fallback in place.
            long l = System.currentTimeMillis() - activity.startTime;
            if(l >= 2000L)
            {
                activity.delayHandler.removeMessages(100);
                activity.delayHandler.sendEmptyMessageDelayed(100, 2000L - l);
            }
        }

        @Override
        public void onSuccess(CustomResult result)
        {
            activity.customResult = result;
            // A developer-chosen activity style overrides the server's before the result is saved
            // and broadcast.
            CustomResult.ActivityStyle activityStyle = DeveloperSettingsActivity.getActivityStyle(activity);
            if (activityStyle != null) {
            	activity.customResult.setActivityStyle(activityStyle);
            }
            com.tordelix.app.views.SplashActivity.saveCustomResult(activity, activity.customResult);
            EventBus.getDefault().post(new CustomResultEvent(result));
            long l = System.currentTimeMillis() - activity.startTime;
            // The pending message 100 is replaced so home opens 2000 ms after startTime at the
            // earliest. Example: success at 700 ms reschedules it 1300 ms later; success at 2500
            // ms sends it at once.
            if(l >= 2000L)
            {
                activity.delayHandler.removeMessages(100);
                activity.delayHandler.sendEmptyMessage(100);
            } else
            {
                activity.delayHandler.removeMessages(100);
                activity.delayHandler.sendEmptyMessageDelayed(100, 2000L - l);
            }
        }

        @Override
        public void onUnknownError()
        {
            // Same timing rule as onError.
            long l = System.currentTimeMillis() - activity.startTime;
            if(l >= 2000L)
            {
                activity.delayHandler.removeMessages(100);
                activity.delayHandler.sendEmptyMessageDelayed(100, 2000L - l);
            }
        }
    }
}
