/*
 * Runs the splash screen's delayed steps while holding SplashActivity only through a weak
 * reference, so a pending message does not keep it in memory; once the activity is gone, messages
 * are dropped. Other codes are ignored.
 */
package com.tordelix.app.views;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class SplashActivity$DelayHandler extends Handler
{

    private WeakReference<SplashActivity> activityRef;
    public SplashActivity$DelayHandler(SplashActivity splashActivity)
    {
        activityRef = new WeakReference(splashActivity);
    }

    // 100: leave the splash screen, 101: device id wait is over
    public void handleMessage(Message message)
    {
    	SplashActivity activity = (SplashActivity)activityRef.get();
        switch(message.what)
        {
        case 100:
             if(activity != null)
            	 activity.gotoHome();
             break;

        case 101:
            if(activity != null)
                activity.onDeviceIdTimeout();
            break;
        }
    }
}
