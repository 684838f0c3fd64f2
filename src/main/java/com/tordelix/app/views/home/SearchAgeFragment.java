/*
 * Shows age categories as two linked lists: groups on the left and the chosen group's
 * subcategories beside them. showData refills the group list and copies the selected group's
 * children into a second list, and selectGroup does the same on a tap. A child tap becomes a group
 * and child index for the presenter, which calls onChildCategorySelected to open the result
 * screen. Lists and adapters are made in onCreate and bound to the views in onViewCreated.
 */
package com.tordelix.app.views.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.tordelix.app.R;
import com.tordelix.app.mvp.MvpLceFragment;
import com.tordelix.app.mvp.MvpPresenter;
import com.tordelix.app.net.model.Category;
import com.tordelix.app.net.model.Category;
import com.tordelix.app.statistics.StatisticsAgent;
import com.tordelix.app.views.search.SearchAgeResultActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p/>
 * 分类（年龄）
 *
 * @see SearchCategoryFragment 类似
 */
public class SearchAgeFragment extends MvpLceFragment<Category[], SearchAgePresenter$SearchAgeView, SearchAgePresenter> implements SearchAgePresenter$SearchAgeView {
    ListView groupListView;
    ListView childListView;

    private List<Category> groups;
    private SearchAgeFragment$AgeGroupAdapter groupAdapter;

    private List<Category.ChildCategory> childCategories;
    private SearchAgeFragment$AgeChildAdapter childAdapter;

    /**
     * Marks the tapped group, then swaps the shared children list in place so the child adapter,
     * which holds that same list, shows the new group's entries.
     */
    public void selectGroup(int position) {
        groupAdapter.setSelectedPosition(position);
        groupAdapter.notifyDataSetChanged();

        Category category = groupAdapter.getCategory(position);
        childCategories.clear();
        childCategories.addAll(Arrays.asList(category.getChilds()));
        childAdapter.notifyDataSetChanged();
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.fragment_search_age, parent, true);
    }

    @Override
    public void onChildCategorySelected(Category.ChildCategory category) {
        startActivity(SearchAgeResultActivity.newIntent(getContext(), category));
    }

    @Override
    public void showData(Category[] data) {
        showCategories((Category[]) data);
    }

    public void showCategories(Category[] categories) {
        groups.clear();
        groups.addAll(Arrays.asList(categories));
        // A selection of -1 becomes 0, so the first load selects the first group; with an empty
        // array the position is 0 and the count check below leaves the children empty.
        int position = Math.min(Math.max(0, groupAdapter.getSelectedPosition()),
                categories.length);
        groupAdapter.setSelectedPosition(position);
        groupAdapter.notifyDataSetChanged();

        childCategories.clear();
        if (position < groupAdapter.getCount()) {
            Category category = groupAdapter.getCategory(position);
            childCategories.addAll(Arrays.asList(category.getChilds()));
        }
        childAdapter.notifyDataSetChanged();
    }

    @Override
    protected SearchAgePresenter createPresenter() {
        return createSearchAgePresenter();
    }

    public void onChildClicked(int position) {
        int groupPosition = groupAdapter.getSelectedPosition();
        // childListView 带有 header，通过 getItemId 换算成子分类下标
        int childPosition = (int) childListView.getAdapter().getItemId(position);
        ((SearchAgePresenter) presenter).openChildCategory(groupPosition, childPosition);
    }

    protected SearchAgePresenter createSearchAgePresenter() {
        return new SearchAgePresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These lists are handed to the adapters, which keep them; later updates mutate these same
        // objects rather than replacing them.
        groups = new ArrayList<Category>();
        childCategories = new ArrayList<Category.ChildCategory>();

        groupAdapter = new SearchAgeFragment$AgeGroupAdapter(getContext(), groups);
        childAdapter = new SearchAgeFragment$AgeChildAdapter(getContext(), childCategories);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with startPage in onResume, so StatisticsAgent sees the "age" page open only
        // between resume and pause.
        StatisticsAgent.endPage("age");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsAgent.startPage("age");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before the adapters are attached, since it fills groupListView and
        // childListView.
        ButterKnife.inject(this, view);

        // 视觉效果需要在 childListView 顶部预留一段空间
        View headerView = new View(getActivity());
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.search_age_first_margin_left)));
        // On older platform versions headers must be added before setAdapter; passing false makes
        // the spacer unselectable, so taps on it never reach onChildClicked.
        childListView.addHeaderView(headerView, null, false);

        groupListView.setAdapter(groupAdapter);
        childListView.setAdapter(childAdapter);
    }

    private static class UnusedEmptyClass {
    }
}
