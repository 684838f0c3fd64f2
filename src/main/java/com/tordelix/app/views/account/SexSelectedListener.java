/*
 * Writes the sex chosen in the selection dialog into tvSex, using the array the dialog listed, so
 * onSaveClicked's set check later accepts it.
 */
package com.tordelix.app.views.account;

import com.tordelix.app.ui.SimpleSelectionDialog;

class SexSelectedListener implements SimpleSelectionDialog.OnSelectionListener {
  final FillUserInfoActivity activity;
  final String[] sexArray;
  SexSelectedListener(FillUserInfoActivity activity, String[] sexArray) {
    this.activity = activity;
    this.sexArray = sexArray;
  }
  @Override
  public void onSelected(int position) {
    activity.tvSex.setText(sexArray[position]);
  }
}
