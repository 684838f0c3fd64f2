/*
 * Footer for the goods detail screen that holds three pages from the create methods, all hidden at
 * first, and shows one at a time through setCurrentPage. Its factory overrides supply the
 * InScrollView variants of the recommendation grid and the consultation list.
 */
package com.tordelix.app.ui;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.tordelix.app.widget.AnimatedExpandableListView;
import com.tordelix.app.widget.AnimatedExpandableListViewInScrollView;
import com.tordelix.app.widget.GridViewInScrollView;

public class GoodsDetailFooterView extends AbsGoodsDetailFooterView {

    private View firstPage;
    private View secondPage;
    private View thirdPage;

    public GoodsDetailFooterView(Context context) {
        super(context);

        firstPage = createDetailView();
        secondPage = createRecommendView();
        thirdPage = createConsultView();

        // Nothing is visible until setCurrentPage is called.
        firstPage.setVisibility(View.GONE);
        secondPage.setVisibility(View.GONE);
        thirdPage.setVisibility(View.GONE);

        addView(firstPage);
        addView(secondPage);
        addView(thirdPage);
    }

    @Override
    protected GridView createRecommendGrid() {
        GridViewInScrollView recommendGrid = new GridViewInScrollView(getContext());
        // Top and bottom padding come from two dimension resources; there is no horizontal
        // padding.
        recommendGrid.setPadding(0, getResources().getDimensionPixelSize(2131165306),
                0, getResources().getDimensionPixelSize(2131165305));
        return recommendGrid;
    }

    @Override
    protected AnimatedExpandableListView createConsultList() {
        return new AnimatedExpandableListViewInScrollView(getContext());
    }

    @Override
    public void setCurrentPage(int index) {
        // Index 0, 1 or 2 shows the matching page and hides the other two; any other index changes
        // nothing, so the previous page stays visible.
        switch (index) {
            case 0:
                firstPage.setVisibility(View.VISIBLE);
                secondPage.setVisibility(View.GONE);
                thirdPage.setVisibility(View.GONE);
                break;
            case 1:
                firstPage.setVisibility(View.GONE);
                secondPage.setVisibility(View.VISIBLE);
                thirdPage.setVisibility(View.GONE);
                break;
            case 2:
                firstPage.setVisibility(View.GONE);
                secondPage.setVisibility(View.GONE);
                thirdPage.setVisibility(View.VISIBLE);
                break;
        }
    }

}
