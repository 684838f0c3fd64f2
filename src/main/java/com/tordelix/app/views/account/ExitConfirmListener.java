/*
 * Closes InterestActivity through its onBackPressed when the user confirms the dialog shown after
 * two interest cancellations.
 */
package com.tordelix.app.views.account;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
  final InterestActivity activity;
  ExitConfirmListener(InterestActivity activity) {
    this.activity = activity;
  }
  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.onBackPressed();
  }
}
