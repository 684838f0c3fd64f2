/*
 * Parcelable snapshot of one goods detail screen (its detail, recommended goods and UI state), so
 * GoodsDetailActivity can stack earlier screens and keep them across instance-state saving.
 */
package com.tordelix.app.views.goods;

import android.os.Parcel;
import android.os.Parcelable;

import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.GoodsDetail;
import com.tordelix.app.views.GoodsDetailFragment$SavedUiState;

class GoodsDetailActivity$SavedGoodsDetail implements Parcelable {
	private GoodsDetail detail;
	private Goods goodses[];
	private GoodsDetailFragment$SavedUiState uiState;

	public static final Creator<GoodsDetailActivity$SavedGoodsDetail> CREATOR = new GoodsDetailActivity.SavedGoodsDetailCreator();

	/**
	 * Reads fields in the same order writeToParcel writes them; readParcelableArray yields
	 * Parcelable[], so each element is cast into a new Goods[], and a null array leaves goodses
	 * null.
	 */
	GoodsDetailActivity$SavedGoodsDetail(Parcel parcel) {
		detail = parcel.readParcelable(GoodsDetail.class.getClassLoader());
		android.os.Parcelable parcelables[] = parcel.readParcelableArray(Goods.class.getClassLoader());
		if (parcelables != null) {
			goodses = new Goods[parcelables.length];

			for (int i = 0; i < parcelables.length; i++)
				goodses[i] = (Goods) parcelables[i];

		}
		uiState = (GoodsDetailFragment$SavedUiState) parcel.readParcelable(GoodsDetailFragment$SavedUiState.class.getClassLoader());
	}

	public GoodsDetailActivity$SavedGoodsDetail(GoodsDetail goodsDetail, Goods goodsArray[], GoodsDetailFragment$SavedUiState savedUiState) {
		detail = goodsDetail;
		goodses = goodsArray;
		uiState = savedUiState;
	}

	public GoodsDetail getDetail() {
		return detail;
	}

	public Goods[] getGoodses() {
		return goodses;
	}

	public GoodsDetailFragment$SavedUiState getUiState() {
		return uiState;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parcel, int i) {
		// The detail is written with flags 0, the other two with the caller's flags.
		parcel.writeParcelable(detail, 0);
		parcel.writeParcelableArray(goodses, i);
		parcel.writeParcelable(uiState, i);
	}
}
