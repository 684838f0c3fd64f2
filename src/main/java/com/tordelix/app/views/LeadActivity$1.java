package com.tordelix.app.views;

import android.view.View;

/**
 * Closes the lead screen on any click of its root view.
 */
class LeadActivity$1
    implements android.view.View.OnClickListener
{

    final LeadActivity activity;

    LeadActivity$1(LeadActivity leadactivity)
    {
        activity = leadactivity;
    }

    public void onClick(View view)
    {
        activity.finish();
    }
}
