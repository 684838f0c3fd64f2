package com.tordelix.app.views.goods;

import com.android.volley.Request;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.mvp.MvpBasePresenter;
import com.tordelix.app.net.api.JianHuoApi;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.JHGoods;

/**
 * Holds the goods being shown and sends have/want changes to the server. The local flags change
 * only in the request callbacks.
 */
public class JHGoodsDetailPresenter extends MvpBasePresenter<JHGoodsDetailPresenter$JHGoodsDetailView> {
    JHGoods goods;

    public JHGoodsDetailPresenter(JHGoods goods) {
        this.goods = goods;
    }

    /**
     * Every attach reloads the goods from the server, so a reattached view is redrawn with the
     * current state.
     */
    @Override
    public void attachView(JHGoodsDetailPresenter$JHGoodsDetailView view) {
        super.attachView(view);

        //加载商品数据
        loadGoods();
    }

    /**
     * 转换是否已有的状态
     */
    void toggleHave() {
        // Toggles relative to the last confirmed state. The flag flips only when the server
        // succeeds or answers code 3010.
        setHaveState(!goods.isHave());
    }

    /**
     * 转换是否想要的状态
     */
    void toggleWant() {
        setWantState(!goods.isWant());
    }


    final void setHaveState(final boolean have) {
        Request request = JianHuoApi.setGoodsHave(goods.getSource(), goods.getSourceId(), have,
            new JHGoodsDetailPresenter$2(this, have));
        request.setRetryPolicy(VolleyHelp.RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    final void setWantState(final boolean want) {
        Request request = JianHuoApi.setGoodsWanted(goods.getSource(), goods.getSourceId(), want,
            new JHGoodsDetailPresenter$3(this, want));
        request.setRetryPolicy(VolleyHelp.RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    private void loadGoods() {
        Request request = JianHuoApi.getGoodsDetail(goods.getSource(), goods.getSourceId(),
                new JHGoodsDetailPresenter$1(this));
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }
}
