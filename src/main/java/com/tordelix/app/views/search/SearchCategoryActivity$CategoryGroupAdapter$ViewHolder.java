/*
 * Holds the title view of a group list row for reuse.
 */
package com.tordelix.app.views.search;

import android.widget.TextView;

final class SearchCategoryActivity$CategoryGroupAdapter$ViewHolder {

    TextView title;
}
