/*
 * Carries a goods page's scroll offset, selected size, checked tab, image-text visibility, expand
 * margin and image-pager position through a Bundle as a Parcelable. The fragment fills every field
 * in one capture step. When it restores, it resets each field to a neutral value after use, so
 * each value is applied only once.
 */
package com.tordelix.app.views;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsDetailFragment$SavedUiState
    implements Parcelable
{

    /**
     * Every field starts at 0, and 0 is still a valid size index and image position to restore.
     */
    public GoodsDetailFragment$SavedUiState()
    {
    }

    public int getScrollY()
    {
        return scrollY;
    }

    public void setScrollY(int scrollY)
    {
        this.scrollY = scrollY;
    }

    public int getSizeIndex()
    {
        return sizeIndex;
    }

    public void setSizeIndex(int sizeIndex)
    {
        this.sizeIndex = sizeIndex;
    }

    public int getTabIndex()
    {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex)
    {
        this.tabIndex = tabIndex;
    }

    public int getImageTextVisible()
    {
        return imageTextVisible;
    }

    public void setImageTextVisible(int imageTextVisible)
    {
        this.imageTextVisible = imageTextVisible;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public int getTopMargin()
    {
        return topMargin;
    }

    public void setTopMargin(int topMargin)
    {
        this.topMargin = topMargin;
    }

    public int getImagePosition()
    {
        return imagePosition;
    }

    public void setImagePosition(int imagePosition)
    {
        this.imagePosition = imagePosition;
    }

    /**
     * This field order is the parcel format: the Parcel constructor must read the same six ints in
     * the same order, or values shift into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeInt(scrollY);
        parcel.writeInt(sizeIndex);
        parcel.writeInt(tabIndex);
        parcel.writeInt(imageTextVisible);
        parcel.writeInt(topMargin);
        parcel.writeInt(imagePosition);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them: scrollY, sizeIndex,
     * tabIndex, imageTextVisible, topMargin, imagePosition.
     */
    GoodsDetailFragment$SavedUiState(Parcel parcel)
    {
        scrollY = parcel.readInt();
        sizeIndex = parcel.readInt();
        tabIndex = parcel.readInt();
        imageTextVisible = parcel.readInt();
        topMargin = parcel.readInt();
        imagePosition = parcel.readInt();
    }

    private int scrollY;
    private int sizeIndex;
    private int tabIndex;
    private int imageTextVisible;
    private int topMargin;
    private int imagePosition;
    public static final Parcelable.Creator<GoodsDetailFragment$SavedUiState> CREATOR = new GoodsDetailFragmentSavedUiStateCreator();

}
