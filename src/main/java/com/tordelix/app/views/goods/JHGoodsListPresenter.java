/*
 * Loads a category's goods page by page and keeps the loaded array current. refresh asks for page
 * 1 and endRefresh for the current page. mergeData appends each page to what is already held, and
 * an empty page marks the end. updateGoods rewrites the held array after a detail-screen edit and
 * pushes it to the view.
 */
package com.tordelix.app.views.goods;

import android.text.TextUtils;

import com.tordelix.app.mvp.MvpLceLoadPresenter;
import com.tordelix.app.mvp.MvpLceLoadView;
import com.tordelix.app.net.api.JianHuoApi;
import com.tordelix.app.net.api.JianHuoApi;
import com.tordelix.app.net.model.JHGoods;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JHGoodsListPresenter extends MvpLceLoadPresenter <MvpLceLoadView <JHGoods[]>, JHGoods[]>
	{
		private JianHuoApi.CategoryType categoryType;
		private String categoryId;

		public JHGoodsListPresenter(JianHuoApi.CategoryType categoryType, String categoryId)
			{
				this.categoryType = categoryType;
				this.categoryId = categoryId;
			}

		public void updateGoods(JHGoods goods)
			{
				List <JHGoods> l = new ArrayList <>();
				// Items are matched on both source and source id, and a match stays only if it
				// still belongs to this category; in the WANT category, for example, an item no
				// longer wanted is dropped. For a category type other than HAVE or WANT, or a null
				// one, a matched item is always dropped.
				for (JHGoods o : data)
					{
						if (TextUtils.equals(o.getSource(), goods.getSource()) && TextUtils.equals(o.getSourceId(), goods.getSourceId()))
							{
								if ((JianHuoApi.CategoryType.HAVE.equals(categoryType) && goods.isHave()) || (JianHuoApi.CategoryType.WANT.equals(
										categoryType) && goods.isWant()))
									{
										//有/想要分类中，保留已有的/想要的商品
										o.setWant(goods.isWant());
										o.setHave(goods.isHave());
										l.add(o);
									}
							}
						else
							{
								//添加没变化的商品
								l.add(o);
							}
					}

				data = new JHGoods[l.size()];
				data = l.toArray(data);

				if (isViewAttached())
					{
						((MvpLceLoadView <JHGoods[]>) getView()).showData(data);
					}
			}

		protected boolean isEmptyGoods(JHGoods[] data)
			{
				return data == null || data.length == 0;
			}

		@Override
		protected JHGoods[] mergeData(JHGoods[] oldGoods, JHGoods[] newGoods)
			{
				List <JHGoods> l = new ArrayList <>();
				// Null arrays count as empty, and old items come first.
				if (oldGoods != null)
					{
						l.addAll(Arrays.asList(oldGoods));
					}
				if (newGoods != null)
					{
						l.addAll(Arrays.asList(newGoods));
					}
				return l.toArray(new JHGoods[l.size()]);
			}

		@Override
		protected boolean checkLastPage(JHGoods[] data)
			{
				return isEmptyGoods(data);
			}

		@Override
		public void refresh()
			{
				super.refresh();
				executeRequest(JianHuoApi.listCategoryGoods(categoryType, categoryId, 1, this));
			}

		@Override
		public void endRefresh()
			{
				// super.endRefresh() runs first, so the request uses the page value as it leaves
				// it.
				super.endRefresh();
				executeRequest(JianHuoApi.listCategoryGoods(categoryType, categoryId, currentPage, this));
			}
	}
