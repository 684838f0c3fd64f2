/*
 * Shows a fixed lead layout and closes only when one particular view in it is tapped; taps
 * elsewhere do nothing.
 */
package com.tordelix.app.views;

import android.os.Bundle;
import android.view.View;

public class ShoppingLeadActivity extends BaseTranslucentActivity
{

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(0x7f030046);
        // The listener holds the activity and only calls finish, so this view acts as the close
        // control.
        findViewById(0x7f0d015b).setOnClickListener(new CloseClickListener(this));
    }

    private static class CloseClickListener
        implements android.view.View.OnClickListener
    {

        final ShoppingLeadActivity activity;

        CloseClickListener(ShoppingLeadActivity shoppingleadactivity)
        {
            activity = shoppingleadactivity;
        }

        public void onClick(View view)
        {
            activity.finish();
        }
    }
}
