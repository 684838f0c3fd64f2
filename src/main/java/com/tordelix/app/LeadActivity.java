/*
 * Shows a layout chosen by the caller and handles a tap anywhere on it through LeadClickListener.
 */
package com.tordelix.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class LeadActivity extends BaseActivity2 {

	/**
	 * The layout resource id travels in the intent, and onCreate inflates it. 0 is read when the
	 * extra is missing.
	 */
	public static Intent createIntent(Context context, int layoutId) {
		Intent i = new Intent(context, LeadActivity.class);
		i.putExtra("extra.layout_id", layoutId);
		return i;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layoutId = getIntent().getIntExtra("extra.layout_id", 0);
		View contentView = getLayoutInflater().inflate(layoutId, null);
		setContentView(contentView);
		contentView.setOnClickListener(new LeadClickListener(this));
	}
}
