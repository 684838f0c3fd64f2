/*
 * Checks a tapped size before selecting it. The chosen position is kept in sizeAdapter, which is
 * redrawn before the popup opens.
 */
package com.tordelix.app.views;

import android.view.View;
import android.widget.AdapterView;

import com.tordelix.app.R;
import com.tordelix.app.net.model.GoodsDetail;

/**
 * Tapping a size selects it and shows its popup.
 */
class GoodsDetailFragmentSizeItemClickListener implements AdapterView.OnItemClickListener {

    final GoodsDetailFragment fragment;

    GoodsDetailFragmentSizeItemClickListener(GoodsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GoodsDetail.Size size = (GoodsDetail.Size) parent.getAdapter().getItem(position);
        // 库存为0 不允许选择
        if (size != null && size.getStock() > 0) {
            // Example: a stock of 3 selects the size. A stock of 0, a negative stock or a null
            // item shows the no-stock message and keeps the earlier selection.
            fragment.sizeAdapter.setSelectedPosition(position);
            fragment.sizeAdapter.notifyDataSetChanged();
            GoodsDetailFragment.accessShowSizePopup(fragment, view, size);
        } else {
            fragment.showMessage(fragment.context.getString(R.string.goods_no_stock_tip));
        }
    }
}
