package com.tordelix.app.views.search;

import android.view.View;

/**
 * A tap on the centered title text behaves like the back key, including the slide-out animation.
 */
class SearchOverviewActivity$1 implements View.OnClickListener {
    final SearchOverviewActivity activity;

    SearchOverviewActivity$1(SearchOverviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
