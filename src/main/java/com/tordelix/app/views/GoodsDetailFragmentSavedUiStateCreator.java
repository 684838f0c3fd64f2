/*
 * Parcelable.Creator is used here as the raw type, so its overrides return Object and Object[].
 * Callers in the package can call parseState or newStateArray to get typed results.
 */
package com.tordelix.app.views;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator. The typed methods back the raw Creator overrides.
 */
final class GoodsDetailFragmentSavedUiStateCreator
    implements Parcelable.Creator {

    public GoodsDetailFragment$SavedUiState parseState(Parcel parcel) {
        return new GoodsDetailFragment$SavedUiState(parcel);
    }

    /**
     * The slots start out null. For example, a size of 3 gives three null entries.
     */
    public GoodsDetailFragment$SavedUiState[] newStateArray(int size) {
        return new GoodsDetailFragment$SavedUiState[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseState(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newStateArray(size);
    }
}
