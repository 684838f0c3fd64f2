package com.tordelix.app.views;

import android.view.View;

/**
 * The right button closes the popup.
 */
class TabBoxActivity$3
    implements android.view.View.OnClickListener
{

    final TabBoxActivity activity;

    TabBoxActivity$3(TabBoxActivity tabboxactivity)
    {
        activity = tabboxactivity;
    }

    public void onClick(View view)
    {
        activity.finish();
    }
}
