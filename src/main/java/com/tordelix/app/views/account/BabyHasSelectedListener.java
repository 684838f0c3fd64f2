/*
 * Reacts to a choice in the has-baby dialog. Position 0 sets tvBaby to the string that hasBaby()
 * matches and shows both baby rows; any other position sets the other string and hides them.
 */
package com.tordelix.app.views.account;

import android.view.View;

import com.tordelix.app.ui.SimpleSelectionDialog;

class BabyHasSelectedListener implements SimpleSelectionDialog.OnSelectionListener {
  final FillUserInfoActivity activity;
  BabyHasSelectedListener(FillUserInfoActivity activity) {
    this.activity = activity;
  }
  @Override
  public void onSelected(int position) {
    if (position == 0) {
      activity.tvBaby.setText(2131099869);
      activity.babySex.setVisibility(View.VISIBLE);
      activity.babyAge.setVisibility(View.VISIBLE);
    } else {
      activity.tvBaby.setText(2131099865);
      activity.babySex.setVisibility(View.GONE);
      activity.babyAge.setVisibility(View.GONE);
    }
  }
}
