/*
 * Contract a goods-detail presenter uses to drive the product screen. It covers goods data,
 * images, comments, promotions, recommendations, order toasts, support info, favorite state, and
 * the cart count with its add-to-cart animation. It also covers login, size-selector and loading
 * prompts, and lets the presenter read back the selected size index.
 */
package com.tordelix.app.views;

import com.tordelix.app.net.model.Comment;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.GoodsDetail;
import com.tordelix.app.net.model.OrderToast;
import com.tordelix.app.net.model.SupportInfo;

public interface GoodsDetailView extends BaseView {

    void playAddCartAnim(int cartCount);

    void showImages(String[] urls, int position);

    void showComments(Comment[] comments);

    void addComment(Comment comment);

    void showPromo(String promo);

    void showRecommendedGoods(Goods[] goodsArray);

    void showOrderToasts(OrderToast[] orderToasts);

    void showCartCount(int cartCount);

    void showGoodsDetail(GoodsDetail goodsDetail);

    void showSupportInfo(SupportInfo supportInfo);

    void showGoods(Goods goods);

    void setFavorite(boolean favorited);

    void showNotice(String notice);

    int getSelectedSizeIndex();

    void showLogin();

    void showEmptyState();

    void showSizeSelector();

    void showLoginForResult();

    void showLoading();
}
