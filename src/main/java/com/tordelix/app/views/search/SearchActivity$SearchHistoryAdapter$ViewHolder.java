/*
 * Caches the keyword TextView of one history row and is stored in the row's tag.
 */
package com.tordelix.app.views.search;

import android.widget.TextView;

final class SearchActivity$SearchHistoryAdapter$ViewHolder {

    TextView keywordText;

    SearchActivity$SearchHistoryAdapter$ViewHolder() {
    }
}
