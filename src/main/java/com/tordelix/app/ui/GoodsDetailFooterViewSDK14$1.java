package com.tordelix.app.ui;

import android.view.View;

/**
 * On a close click, hides closeView, enables the adapter and notifies it so that getCount is read
 * again.
 */
class GoodsDetailFooterViewSDK14$1 implements View.OnClickListener {
    final GoodsDetailFooterViewSDK14 footerView;

    GoodsDetailFooterViewSDK14$1(GoodsDetailFooterViewSDK14 footerView) {
        this.footerView = footerView;
    }

    @Override
    public void onClick(View v) {
        this.footerView.closeView.setVisibility(View.GONE);
        this.footerView.imagesAdapter.setEnabled(true);
        this.footerView.imagesAdapter.notifyDataSetChanged();
    }
}
