package com.tordelix.app.views.goods;

import com.tordelix.app.R;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;

/**
 * Result of a "want" change. The new flag is applied only here, after the server answers.
 */
class JHGoodsDetailPresenter$3
  implements RequestCallback<EmptyResult>
{
  final JHGoodsDetailPresenter presenter;
  final boolean want;

   JHGoodsDetailPresenter$3(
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
      // Have and want are kept exclusive. Setting want clears a still-set have with a second
      // request, whose callback redraws the screen again.
      presenter.setHaveState(false);
    }
  }

  @Override
  public void onError(
    int code,
    String error) {
    // Code 3010 is handled like success: the flag is applied and the same toast is shown.
    if (code == 3010) {
      presenter.goods.setWant(want);
      if (presenter.isViewAttached()) {
        presenter.getView().showGoods(presenter.goods);
        presenter.getView().showError(presenter.getView().getContext().getString(want ? R.string.activate_jh_goods_toast_want : R.string.deactivate_jh_goods_toast_want));
      }
    } else if (!presenter.isViewAttached()) {
      return;
    } else if (code == 1) {
      // Code 1 shows the message and then opens the login screen.
      presenter.getView().showError(error);
      presenter.getView().showLogin();
    } else {
      presenter.getView().showError(error);
    }
  }

  @Override
  public void onComplete() {}
}
