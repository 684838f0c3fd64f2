/*
 * Shows the shopping guide layout, and hands taps on lead_know to a LeadKnowListener that holds
 * this activity.
 */
package com.tordelix.app;

import android.os.Bundle;

public class ShoppingLeadActivity extends BaseActivity2 {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_shopping_lead);
		
		findViewById(R.id.lead_know).setOnClickListener(new LeadKnowListener(this));
	}
}
