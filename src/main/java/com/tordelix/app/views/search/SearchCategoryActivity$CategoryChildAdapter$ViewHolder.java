/*
 * Caches a child grid cell's cover image and name views for reuse.
 */
package com.tordelix.app.views.search;

import android.widget.ImageView;
import android.widget.TextView;

final class SearchCategoryActivity$CategoryChildAdapter$ViewHolder {

    ImageView cover;

    TextView name;
}
