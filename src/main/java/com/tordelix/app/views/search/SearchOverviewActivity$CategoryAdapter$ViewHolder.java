/*
 * Caches the icon and name views of one search category grid cell.
 */
package com.tordelix.app.views.search;

import android.widget.ImageView;
import android.widget.TextView;

final class SearchOverviewActivity$CategoryAdapter$ViewHolder {

    /**
     * 分类图标
     */
    ImageView icon;

    /**
     * 分类名称
     */
    TextView nameText;

}
