/*
 * Caches a style cell's icon, its name, and the container resized to the column width.
 */
package com.tordelix.app.views.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class SearchOverviewActivity$StyleAdapter$ViewHolder {

    /**
     * 风格调性
     */
    ImageView icon;

    /**
     * 调性名称
     */
    TextView nameText;

    /**
     * 容器
     */
    View container;

}
