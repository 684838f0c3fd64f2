/*
 * Shows a full-screen lead layout chosen by the caller and closes when the user taps anywhere on
 * it; createIntent puts the layout id into the intent, and onCreate reads it back.
 */
package com.tordelix.app.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class LeadActivity extends BaseTranslucentActivity
{

    public static Intent createIntent(Context context, int leadLayout)
    {
        Intent intent = new Intent(context, LeadActivity.class);
        intent.putExtra("extra.layout_id", leadLayout);
        return intent;
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Start it through createIntent; without the extra the id falls back to 0, which is not a
        // resource id.
        int layoutId = getIntent().getIntExtra("extra.layout_id", 0);
        View view = getLayoutInflater().inflate(layoutId, null);
        setContentView(view);
        view.setOnClickListener(new CloseClickListener(this));
    }

    private static class CloseClickListener
        implements android.view.View.OnClickListener
    {

        final LeadActivity activity;

        CloseClickListener(LeadActivity leadactivity)
        {
            activity = leadactivity;
        }

        public void onClick(View view)
        {
            activity.finish();
        }
    }
}
