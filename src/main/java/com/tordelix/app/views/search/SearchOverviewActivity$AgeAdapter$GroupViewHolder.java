/*
 * Caches the four views of one group row, so a recycled row skips the findViewById lookups.
 */
package com.tordelix.app.views.search;

import android.widget.ImageView;
import android.widget.TextView;

class SearchOverviewActivity$AgeAdapter$GroupViewHolder {

    /**
     * 大类图标
     */
    ImageView icon;

    /**
     * 大类名称
     */
    TextView nameText;

    /**
     * 大类说明
     */
    TextView descText;

    /**
     * 展开图标
     */
    ImageView arrowIcon;

}
