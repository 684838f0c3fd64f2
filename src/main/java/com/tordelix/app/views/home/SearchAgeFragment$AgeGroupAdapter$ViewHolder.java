/*
 * Caches the label and icon views of one age group row for reuse.
 */
package com.tordelix.app.views.home;

import android.widget.ImageView;
import android.widget.TextView;

final class SearchAgeFragment$AgeGroupAdapter$ViewHolder {
    TextView label;
    ImageView icon;
}
