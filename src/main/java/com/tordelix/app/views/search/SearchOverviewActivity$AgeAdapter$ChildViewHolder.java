/*
 * Caches the two text views of one child row: the left cell and the right cell.
 */
package com.tordelix.app.views.search;

import android.widget.TextView;

class SearchOverviewActivity$AgeAdapter$ChildViewHolder {

    /**
     * 左侧子分类
     */
    TextView leftText;

    /**
     * 右侧子分类
     */
    TextView rightText;

}
