/*
 * Callbacks the host activity must implement: saving the current goods page before another opens,
 * and recording a goods view.
 */
package com.tordelix.app.views;

import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.GoodsDetail;

public interface GoodsDetailFragment$PushToStackListener
{

    void pushGoodsDetail(GoodsDetail goodsDetail, Goods[] recommends, GoodsDetailFragment$SavedUiState savedState);

    void trackGoodsView(String brandName, String name);
}
