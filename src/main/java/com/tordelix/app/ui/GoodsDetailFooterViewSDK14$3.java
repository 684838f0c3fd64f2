package com.tordelix.app.ui;

import android.support.v4.view.ViewPager;

/**
 * Adapts ViewPager callbacks so that only the selected page position reaches the wrapped listener.
 * Scroll offsets and state changes are ignored.
 */
class GoodsDetailFooterViewSDK14$3 implements ViewPager.OnPageChangeListener {
    final GoodsDetailFooterViewSDK14 footerView;
    final AbsGoodsDetailFooterView.OnPageChangeListener onPageChangeListener;

    GoodsDetailFooterViewSDK14$3(GoodsDetailFooterViewSDK14 footerView, AbsGoodsDetailFooterView.OnPageChangeListener onPageChangeListener) {
        this.footerView = footerView;
        this.onPageChangeListener = onPageChangeListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.onPageChangeListener.onPageChanged(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
