/*
 * Handles the positive button of the coin dialog. It returns RESULT_OK to the caller with the coin
 * count under "extra.coin_num", then leaves the screen through onBackPressed.
 */
package com.tordelix.app.views.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class CoinResultListener implements DialogInterface.OnClickListener {
  final FillUserInfoActivity activity;
  final int coinNum;
  CoinResultListener(FillUserInfoActivity activity, int coinNum) {
    this.activity = activity;
    this.coinNum = coinNum;
  }
  @Override
  public void onClick(DialogInterface dialog, int which) {
    Intent intent = new Intent();
    intent.putExtra("extra.coin_num", coinNum);
    activity.setResult(Activity.RESULT_OK, intent);
    activity.onBackPressed();
  }
}
