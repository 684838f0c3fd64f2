package com.tordelix.app.views.search;

/**
 * Runs after the grid has taken new data, scrolling it back to the first cell.
 */
class SearchCategoryActivity$1 implements Runnable {

    final SearchCategoryActivity activity;

    SearchCategoryActivity$1(SearchCategoryActivity searchCategoryActivity) {
        this.activity = searchCategoryActivity;
    }

    public void run() {
        this.activity.childGridView.setSelection(0);
    }
}
