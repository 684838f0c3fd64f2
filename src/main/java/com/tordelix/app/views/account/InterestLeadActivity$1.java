package com.tordelix.app.views.account;

import android.view.View;
import android.widget.AdapterView;

/**
 * Grid tap handler. It flips the tapped position in the adapter's selection set and redraws the
 * grid.
 */
class InterestLeadActivity$1 implements AdapterView.OnItemClickListener {
    final InterestLeadActivity activity;

    InterestLeadActivity$1(InterestLeadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InterestLeadActivity$InterestAdapter interestAdapter = this.activity.adapter;
        interestAdapter.toggleSelection(position);
        this.activity.adapter.notifyDataSetChanged();
    }
}
