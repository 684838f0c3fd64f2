/*
 * Keeps the three child views of one style cell between getView calls.
 */
package com.tordelix.app.views.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class SearchStyleFragment$StyleAdapter$ViewHolder
{
  ImageView cover;
  View container;
  TextView name;
}
