package com.tordelix.app.views.home;

/**
 * Scrolls the child grid back to its first item.
 */
class SearchCategoryFragment$1 implements Runnable {
    final SearchCategoryFragment fragment;

    SearchCategoryFragment$1(SearchCategoryFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void run() {
        fragment.childGridView.setSelection(0);
    }
}
