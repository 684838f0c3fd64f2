package com.tordelix.app.views.goods;

/**
 * Reports an idle scroll state (0) on the grid to the load proxy after the first fill.
 */
class JHGoodsListActivity$3
  implements Runnable
{
  final JHGoodsListActivity activity;

   JHGoodsListActivity$3(final JHGoodsListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.loadProxy.onScrollStateChanged(activity.gridView, 0);
  }
}
