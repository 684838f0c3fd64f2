package com.tordelix.app.views;

import com.tordelix.app.net.model.Comment;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.GoodsDetail;
import com.tordelix.app.net.model.OrderToast;
import com.tordelix.app.net.model.SupportInfo;

/**
 * Contract the goods detail screen implements for its presenter.
 */
public interface GoodsDetailView extends BaseView {

    void showSoldCount(int soldCount);

    void showImageUrls(String[] imageUrls, int saleState);

    void showComments(Comment[] comments);

    void addComment(Comment comment);

    void showCouponText(String userAllCoupon);

    void showRecommendedGoods(Goods[] goodsArray);

    void showOrderToasts(OrderToast[] orderToasts);

    void showCartCount(int cartCount);

    void showGoodsDetail(GoodsDetail goodsDetail);

    void showSupportInfo(SupportInfo supportInfo);

    void showGoods(Goods goods);

    void setFavorite(boolean favorited);

    void showToast(String message);

    /**
     * The presenter asks the screen which goods to load, so the view must know the id before the
     * presenter runs.
     */
    int getGoodsId();

    void refreshData();

    void showEmptyState();

    void showSizeSelector();

    void showBuyDialog();

    void showLoading();
}
