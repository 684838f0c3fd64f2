package com.tordelix.app.views.goods;

import com.tordelix.app.widget.LoadListViewProxy$OnLoadListener;

/**
 * Asks the presenter for the next page whenever the load proxy reports a load-more.
 */
class JHGoodsListActivity$1
  implements LoadListViewProxy$OnLoadListener
{
  final JHGoodsListActivity activity;

   JHGoodsListActivity$1(final JHGoodsListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onLoadMore() {
    ((JHGoodsListPresenter) activity.presenter).endRefresh();
  }
}
