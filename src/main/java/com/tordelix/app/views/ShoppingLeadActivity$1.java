package com.tordelix.app.views;

import android.view.View;

/**
 * Closes the shopping lead screen when the view it is set on is clicked.
 */
class ShoppingLeadActivity$1
    implements android.view.View.OnClickListener
{

    final ShoppingLeadActivity activity;

    ShoppingLeadActivity$1(ShoppingLeadActivity shoppingleadactivity)
    {
        activity = shoppingleadactivity;
    }

    public void onClick(View view)
    {
        activity.finish();
    }
}
