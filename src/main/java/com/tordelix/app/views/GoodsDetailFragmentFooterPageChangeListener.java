/*
 * Keeps the page tabs in step with the footer's page: pages 0 to 2 check the matching tab, and any
 * other page is ignored.
 */
package com.tordelix.app.views;

import com.tordelix.app.ui.AbsGoodsDetailFooterView.OnPageChangeListener;

class GoodsDetailFragmentFooterPageChangeListener implements OnPageChangeListener {

    final GoodsDetailFragment fragment;

    GoodsDetailFragmentFooterPageChangeListener(GoodsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageChanged(int page) {
        // Checking a page tab also fires the shared tab listener, which sets the footer page to
        // the same value.
        switch (page) {
        case 0:
            fragment.pageTabFirst.setChecked(true);
            break;
        case 1:
            fragment.pageTabSecond.setChecked(true);
            break;
        case 2:
            fragment.pageTabThird.setChecked(true);
            break;
        default:
            break;
        }
    }
}
