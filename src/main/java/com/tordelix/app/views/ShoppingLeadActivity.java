package com.tordelix.app.views;

import android.os.Bundle;

public class ShoppingLeadActivity extends BaseTranslucentActivity
{

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(0x7f030046);
        // Only this view closes the lead; taps elsewhere do nothing.
        findViewById(0x7f0d015b).setOnClickListener(new ShoppingLeadActivity$1(this));
    }
}
