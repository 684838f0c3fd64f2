package com.tordelix.app.views.goods;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tordelix.app.net.model.JHGoods;

/**
 * Opens the tapped goods' detail with request code 100, which onActivityResult checks. The adapter
 * item ID is used as the goods index.
 */
class JHGoodsListActivity$2
  implements AdapterView.OnItemClickListener
{
  final JHGoodsListActivity activity;

   JHGoodsListActivity$2(final JHGoodsListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(
    AdapterView<?> parent,
    View view,
    int position,
    long id) {
    JHGoods goods = activity.adapter.getGoods((int) parent.getAdapter().getItemId(position));
    Intent intent = JHGoodsDetailActivity.newIntent(activity.getContext(), goods);
    activity.startActivityForResult(intent, 100);
  }
}
