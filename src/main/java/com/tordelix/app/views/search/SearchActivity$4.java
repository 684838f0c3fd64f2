package com.tordelix.app.views.search;

import com.tordelix.app.widget.SearchView.OnSearchListener;

/**
 * search trims the query and rejects a blank one.
 */
class SearchActivity$4 implements OnSearchListener {
    final SearchActivity activity;

    SearchActivity$4(SearchActivity searchactivity) {
        activity = searchactivity;
    }

    @Override
    public void onSearch(CharSequence query) {
        activity.search(query.toString());
    }
}
