/*
 * Holds the goods being viewed and talks to the server about it. Attaching a view queues a detail
 * request whose result replaces the local goods. The toggles send set-have or set-want requests
 * built from the goods' source and source id. Each callback updates the local goods first and
 * then, only while a view is attached, redraws it and shows a toast, so late replies still keep
 * the model current. The had and wanted flags are kept exclusive by chaining: turning one on
 * clears the other with a second request.
 */
package com.tordelix.app.views.goods;

import com.android.volley.Request;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.mvp.MvpBasePresenter;
import com.tordelix.app.net.api.JianHuoApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.JHGoods;

public class JHGoodsDetailPresenter extends MvpBasePresenter<JHGoodsDetailPresenter$JHGoodsDetailView> {
    JHGoods goods;

    public JHGoodsDetailPresenter(JHGoods goods) {
        this.goods = goods;
    }

    @Override
    public void attachView(JHGoodsDetailPresenter$JHGoodsDetailView view) {
        // Every attach queues a new detail request, so reattaching reloads the goods.
        super.attachView(view);

        //加载商品数据
        loadGoods();
    }

    /**
     * 转换是否已有的状态
     */
    void toggleHave() {
        // Inverts the local flag. The local goods changes only when the server reply arrives, so
        // repeated taps before that send the same value again.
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
            new SetHaveStateCallback(this, have));
        // Toggle requests use the shared retry policy, while loadGoods keeps the request's
        // default.
        request.setRetryPolicy(VolleyHelp.RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    final void setWantState(final boolean want) {
        Request request = JianHuoApi.setGoodsWanted(goods.getSource(), goods.getSourceId(), want,
            new SetWantStateCallback(this, want));
        request.setRetryPolicy(VolleyHelp.RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    private void loadGoods() {
        Request request = JianHuoApi.getGoodsDetail(goods.getSource(), goods.getSourceId(),
                new LoadGoodsCallback(this));
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    private static class LoadGoodsCallback
        implements RequestCallback<JHGoods>
    {
        final JHGoodsDetailPresenter presenter;

        LoadGoodsCallback(JHGoodsDetailPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(
            JHGoods goods) {
            // The whole goods object is replaced, so later toggles read their flags from the
            // server copy.
            presenter.goods = goods;
            if (presenter.isViewAttached()) {
                presenter.getView().showGoods(presenter.goods);
            }
        }

        /**
         * Load failures are ignored, and the view keeps showing the goods it was launched with.
         */
        @Override
        public void onError(
            int code,
            String error) {}

        @Override
        public void onComplete() {}
    }

    private static class SetHaveStateCallback
        implements RequestCallback<EmptyResult>
    {
        final JHGoodsDetailPresenter presenter;
        final boolean have;

        SetHaveStateCallback(
            JHGoodsDetailPresenter presenter,
            boolean have) {
            this.presenter = presenter;
            this.have = have;
        }

        @Override
        public void onSuccess(
            EmptyResult result) {
            presenter.goods.setHave(have);
            if (presenter.isViewAttached()) {
                presenter.getView().showGoods(presenter.goods);
                presenter.getView().showError(presenter.getView().getContext().getString(have ? R.string.activate_jh_goods_toast_has : R.string.deactivate_jh_goods_toast_has));
            }
            //同时将想要的状态改为否
            if (have && presenter.goods.isWant()) {
                // Example: had=false and wanted=true. Tapping has sends have=true, and this branch
                // then sends want=false. That reply's callback makes no further request because it
                // passes false, so the chain stops after one step.
                presenter.setWantState(false);
            }
        }

        @Override
        public void onError(
            int code,
            String error) {
            // Code 3010 is treated like success (flag stored, view redrawn, toast shown) but
            // without the follow-up request that clears the other flag. Code 1 shows the error and
            // opens the login screen; any other code only shows the error.
            if (code == 3010) {
                presenter.goods.setHave(have);
                if (presenter.isViewAttached()) {
                    presenter.getView().showGoods(presenter.goods);
                    presenter.getView().showError(presenter.getView().getContext().getString(have ? R.string.activate_jh_goods_toast_has : R.string.deactivate_jh_goods_toast_has));
                }
            } else if (code == 1) {
                if (presenter.isViewAttached()) {
                    presenter.getView().showError(error);
                    presenter.getView().showLogin();
                }
            } else if (presenter.isViewAttached()) {
                presenter.getView().showError(error);
            }
        }

        @Override
        public void onComplete() {}
    }

    private static class SetWantStateCallback
        implements RequestCallback<EmptyResult>
    {
        final JHGoodsDetailPresenter presenter;
        final boolean want;

        SetWantStateCallback(
            JHGoodsDetailPresenter presenter,
            boolean want) {
            this.presenter = presenter;
            this.want = want;
        }

        @Override
        public void onSuccess(
            EmptyResult result) {
            presenter.goods.setWant(want);
            if (presenter.isViewAttached()) {
                presenter.getView().showGoods(presenter.goods);
                presenter.getView().showError(presenter.getView().getContext().getString(want ? R.string.activate_jh_goods_toast_want : R.string.deactivate_jh_goods_toast_want));
            }
            //同时将已有的状态改为否
            if (want && presenter.goods.isHave()) {
                presenter.setHaveState(false);
            }
        }

        @Override
        public void onError(
            int code,
            String error) {
            if (code == 3010) {
                presenter.goods.setWant(want);
                if (presenter.isViewAttached()) {
                    presenter.getView().showGoods(presenter.goods);
                    presenter.getView().showError(presenter.getView().getContext().getString(want ? R.string.activate_jh_goods_toast_want : R.string.deactivate_jh_goods_toast_want));
                }
            } else if (!presenter.isViewAttached()) {
                return;
            } else if (code == 1) {
                presenter.getView().showError(error);
                presenter.getView().showLogin();
            } else {
                presenter.getView().showError(error);
            }
        }

        @Override
        public void onComplete() {}
    }
}
