package com.tordelix.app.views.goods;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds SavedGoodsDetail from a parcel; the untyped Parcelable.Creator methods forward to the
 * typed ones.
 */
final class GoodsDetailActivity$SavedGoodsDetail$1 implements Parcelable.Creator {

	public GoodsDetailActivity$SavedGoodsDetail createDetailFromParcel(Parcel parcel) {
		return new GoodsDetailActivity$SavedGoodsDetail(parcel);
	}

	public GoodsDetailActivity$SavedGoodsDetail[] newDetailArray(int count) {
		return new GoodsDetailActivity$SavedGoodsDetail[count];
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return createDetailFromParcel(parcel);
	}

	@Override
	public Object[] newArray(int count) {
		return newDetailArray(count);
	}
}
