/*
 * Declares the screen contract that ApplyReturnDetailPresenter drives: beyond the loading and
 * content callbacks from MvpLceView, it shows each choice, the pre-submit alert and the completion
 * result, and prompts for whichever choice is missing.
 */
package com.tordelix.app.views.order;

import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.net.model.ApplyReturnDetail;
import com.tordelix.app.net.model.ApplyReturnDetail;
import com.tordelix.app.net.model.ApplyReturnDetail;
import com.tordelix.app.net.model.ApplyReturnDetail;
import com.tordelix.app.net.model.ApplyReturnDetail;

public interface ApplyReturnDetailPresenter$ApplyReturnDetailView extends MvpLceView<ApplyReturnDetail> {

	public abstract void showReturnReason(ApplyReturnDetail.ReturnReason returnreason);

	public abstract void showReturnMethod(ApplyReturnDetail.ReturnMethod returnmethod);

	public abstract void showSelectedGoods(String goodsIds);

	public abstract void showAlert(ApplyReturnDetail.AlertMsg alertmsg);

	public abstract void showReturnComplete(ApplyReturnDetail.ReturnComplete returncomplete);

	/**
	 * The presenter treats an empty array as no goods chosen and uses each entry directly as an
	 * index into the order's goods array.
	 */
	public abstract int[] getSelectedGoodsPositions();

	public abstract void showNoGoodsSelected();

	public abstract void showNoReasonSelected();

	public abstract void showNoMethodSelected();
}
