package com.tordelix.app.views;

import android.view.View;

/**
 * A tap on the background closes the popup.
 */
class TabBoxActivity$1
    implements android.view.View.OnClickListener
{

    final TabBoxActivity activity;

    TabBoxActivity$1(TabBoxActivity tabboxactivity)
    {
        activity = tabboxactivity;
    }

    public void onClick(View view)
    {
        activity.finish();
    }
}
