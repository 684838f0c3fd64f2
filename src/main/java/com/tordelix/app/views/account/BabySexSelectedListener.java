/*
 * Copies the baby sex picked in the selection dialog into tvBabySex. It indexes the same array the
 * dialog listed, so the shown text matches the chosen row.
 */
package com.tordelix.app.views.account;

import com.tordelix.app.ui.SimpleSelectionDialog;

class BabySexSelectedListener implements SimpleSelectionDialog.OnSelectionListener {
  final FillUserInfoActivity activity;
  final String[] sexArray;
  BabySexSelectedListener(FillUserInfoActivity activity, String[] sexArray) {
    this.activity = activity;
    this.sexArray = sexArray;
  }
  @Override
  public void onSelected(int position) {
    activity.tvBabySex.setText(sexArray[position]);
  }
}
