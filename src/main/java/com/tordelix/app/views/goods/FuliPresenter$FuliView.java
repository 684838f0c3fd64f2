/*
 * Callbacks FuliPresenter drives: the activity header, a tapped goods item and an empty state,
 * beyond inherited loading states.
 */
package com.tordelix.app.views.goods;

import com.tordelix.app.mvp.MvpLceLoadView;
import com.tordelix.app.net.model.Fuli;
import com.tordelix.app.net.model.FuliResult;
import com.tordelix.app.net.model.Goods;

public interface FuliPresenter$FuliView extends MvpLceLoadView<FuliResult> {
	public void showFuli(Fuli fuli);

	public void showGoods(Goods goods);

	public void showEmptyState();
}
