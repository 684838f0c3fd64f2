package com.tordelix.app.views.goods;

import com.tordelix.app.R;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;

/**
 * Result of a "have" change. The new flag is applied only here, after the server answers.
 */
class JHGoodsDetailPresenter$2
  implements RequestCallback<EmptyResult>
{
  final JHGoodsDetailPresenter presenter;
  final boolean have;

   JHGoodsDetailPresenter$2(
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
      // Have and want are kept exclusive. Setting have clears a still-set want with a second
      // request, whose callback redraws the screen again.
      presenter.setWantState(false);
    }
  }

  @Override
  public void onError(
    int code,
    String error) {
    // Code 3010 is handled like success: the flag is applied and the same toast is shown.
    if (code == 3010) {
      presenter.goods.setHave(have);
      if (presenter.isViewAttached()) {
        presenter.getView().showGoods(presenter.goods);
        presenter.getView().showError(presenter.getView().getContext().getString(have ? R.string.activate_jh_goods_toast_has : R.string.deactivate_jh_goods_toast_has));
      }
    } else if (code == 1) {
      // Code 1 shows the message and then opens the login screen.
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
