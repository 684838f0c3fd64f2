package com.tordelix.app.views;

import com.tordelix.app.event.CustomResultEvent;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.CustomResult;
import com.tordelix.app.net.model.CustomResult;
import com.tordelix.app.views.developer.DeveloperSettingsActivity;

import de.greenrobot.event.EventBus;

/**
 * Default-tab callback. On success it applies the developer style override, saves and posts the
 * result, and reschedules leaving so the splash lasts at least 2 s.
 */
class SplashActivity$2
    implements RequestCallback<CustomResult>
{

    final SplashActivity activity;

    SplashActivity$2(SplashActivity splashactivity)
    {
        activity = splashactivity;
    }

    @Override
    public void onError(int i, String s)
    {
        // Below 2 s the 4 s fallback from onCreate stays in place.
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
        // A style chosen in developer settings replaces the server's before the result is saved.
        CustomResult.ActivityStyle activityStyle = DeveloperSettingsActivity.getActivityStyle(activity);
        if (activityStyle != null) {
        	activity.customResult.setActivityStyle(activityStyle);
        }
        // Saved so the next start can show this result's splash image from cache.
        com.tordelix.app.views.SplashActivity.saveCustomResult(activity, activity.customResult);
        EventBus.getDefault().post(new CustomResultEvent(result));
        long l = System.currentTimeMillis() - activity.startTime;
        // For example, a response at 1500 ms leaves in 500 ms, and a response at 2500 ms leaves at
        // once.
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
        long l = System.currentTimeMillis() - activity.startTime;
        if(l >= 2000L)
        {
            activity.delayHandler.removeMessages(100);
            activity.delayHandler.sendEmptyMessageDelayed(100, 2000L - l);
        }
    }
}
