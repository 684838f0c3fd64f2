package com.tordelix.app.views;

import android.content.Intent;
import android.view.View;

import com.tordelix.app.views.account.LoginActivity;

class TabBoxActivity$2
    implements android.view.View.OnClickListener
{

    final TabBoxActivity activity;

    TabBoxActivity$2(TabBoxActivity tabboxactivity)
    {
        activity = tabboxactivity;
    }

    /**
     * Opens login and closes the popup, so back from login does not return here.
     */
    public void onClick(View view)
    {
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
