/*
 * Holds one goods detail screen's data as a Parcelable: the detail, its recommended goods and the
 * fragment's UI state. This lets a list of these snapshots go into a saved-instance Bundle and
 * come back. The Parcel constructor reads the three fields in the same order writeToParcel writes
 * them.
 */
package com.tordelix.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.GoodsDetail;
import com.tordelix.app.views.GoodsDetailFragment$SavedUiState;

class GoodsDetailActivity$SavedGoodsDetail implements Parcelable {

	public static final Creator CREATOR = new SavedGoodsDetailCreator();

	private GoodsDetail detail;
	private Goods[] recommendedGoods;
	private GoodsDetailFragment$SavedUiState uiState;

	public GoodsDetailActivity$SavedGoodsDetail(GoodsDetail detail, Goods[] recommendedGoods,
			GoodsDetailFragment$SavedUiState uiState) {
		this.detail = detail;
		this.recommendedGoods = recommendedGoods;
		this.uiState = uiState;
	}

	/**
	 * Reads in write order: detail, goods array, UI state. Changing the order on one side alone
	 * would misread the parcel.
	 */
	GoodsDetailActivity$SavedGoodsDetail(Parcel in) {
		detail = in.readParcelable(GoodsDetail.class.getClassLoader());
		// readParcelableArray yields a Parcelable[], so each element is cast into a new Goods[]. A
		// null array leaves recommendedGoods null.
		Parcelable[] recg = in.readParcelableArray(Goods.class.getClassLoader());
		if (recg != null) {
			recommendedGoods = new Goods[recg.length];
			for (int i = 0; i < recg.length; i++) {
				recommendedGoods[i] = (Goods) recg[i];
			}
		}
		uiState = in.readParcelable(GoodsDetailFragment$SavedUiState.class.getClassLoader());
	}

	public GoodsDetail getDetail() {
		return detail;
	}

	public Goods[] getRecommendGoods() {
		return recommendedGoods;
	}

	public GoodsDetailFragment$SavedUiState getUiState() {
		return uiState;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(detail, 0);
		dest.writeParcelableArray(recommendedGoods, flags);
		dest.writeParcelable(uiState, flags);
	}
}
