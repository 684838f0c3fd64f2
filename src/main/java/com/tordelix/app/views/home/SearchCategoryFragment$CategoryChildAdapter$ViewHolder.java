/*
 * Keeps the icon and label of one child grid cell for reuse.
 */
package com.tordelix.app.views.home;

import android.widget.ImageView;
import android.widget.TextView;

final class SearchCategoryFragment$CategoryChildAdapter$ViewHolder {
    ImageView icon;
    TextView label;
}
