package com.tordelix.app.views.goods;

import com.tordelix.app.mvp.MvpView;
import com.tordelix.app.net.model.JHGoods;

/**
 * What the detail presenter calls on its screen. showError is also used for the success toasts.
 */
public interface JHGoodsDetailPresenter$JHGoodsDetailView extends MvpView {
    /**
     * 显示商品
     *
     * @param goods 商品
     */
    void showGoods(JHGoods goods);

    /**
     * 显示提示
     *
     * @param error 提示
     */
    void showError(String error);

    /**
     * 显示登陆界面
     */
    void showLogin();
}
