package com.tordelix.app.views;

import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.Token;

/**
 * Every token outcome ends in proceed, so a failed token request never stalls the splash.
 */
class SplashActivity$1
    implements RequestCallback<Token>
{

    final SplashActivity activity;

	@Override
	public void onError(int arg0, String arg1) {
		activity.proceed();
	}

	@Override
	public void onSuccess(Token token) {
        // expire is in seconds. For example, expire 7200 sets expiry 7,200,000 ms after now.
        token.setExpiredTimeMillis(System.currentTimeMillis() + token.getExpire() * 1000);
        VolleyHelp.setToken(token);
        VolleyHelp.saveToken(activity.getApplicationContext(), token);
        activity.proceed();
	}

	@Override
	public void onUnknownError() {
		activity.proceed();
	}
    
    SplashActivity$1(SplashActivity splashactivity)
    {
        activity = splashactivity;
    }
}
