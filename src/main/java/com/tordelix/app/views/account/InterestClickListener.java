/*
 * Grid item click handler for the interest fragment: it flips the tapped position's selection in
 * the fragment's adapter and then has the adapter redraw.
 */
package com.tordelix.app.views.account;

import android.view.View;
import android.widget.AdapterView;

class InterestClickListener implements AdapterView.OnItemClickListener {
    final ShoppingInterestFragment fragment;

    InterestClickListener(ShoppingInterestFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.fragment.adapter.toggleSelection(position);
        // Redrawing is what makes the toggled cell show its new selection state.
        this.fragment.adapter.notifyDataSetChanged();
    }
}
