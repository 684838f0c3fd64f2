package com.tordelix.app.views.search;

import com.tordelix.app.net.model.Category;
import com.tordelix.app.net.model.Category;

/**
 * Opens age results for the tapped child category.
 */
class SearchOverviewActivity$3 implements SearchOverviewActivity$AgeAdapter$OnItemClickedListener {
    final SearchOverviewActivity activity;

    SearchOverviewActivity$3(SearchOverviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClicked(int groupPosition, int childPosition) {
        Category category = (Category) activity.ages.get(groupPosition);
        // childPosition here is the flat child index carried by the view tag, not the row index.
        Category.ChildCategory childCategory = category.getChilds()[childPosition];
        activity.startActivity(SearchAgeResultActivity.newIntent(activity.getContext(), childCategory));
    }
}
