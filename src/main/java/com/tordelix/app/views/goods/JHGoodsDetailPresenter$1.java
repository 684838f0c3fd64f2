package com.tordelix.app.views.goods;

import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.JHGoods;

/**
 * Replaces the presenter's goods with the server copy and shows it if a view is attached. Errors
 * are ignored, which keeps the goods passed in.
 */
class JHGoodsDetailPresenter$1
  implements RequestCallback<JHGoods>
{
  final JHGoodsDetailPresenter presenter;

   JHGoodsDetailPresenter$1(JHGoodsDetailPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onSuccess(
    JHGoods goods) {
    presenter.goods = goods;
    if (presenter.isViewAttached()) {
      presenter.getView().showGoods(presenter.goods);
    }
  }

  @Override
  public void onError(
    int code,
    String error) {}

  @Override
  public void onComplete() {}
}
