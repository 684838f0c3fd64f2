/*
 * Receives a clicked cell's group index and its index into that group's children.
 */
package com.tordelix.app.views.search;

public abstract interface SearchOverviewActivity$AgeAdapter$OnItemClickedListener {
    public abstract void onItemClicked(int groupPosition, int childPosition);
}
