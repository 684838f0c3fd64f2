/*
 * Hosts two interest fragments in one container, switches between them with a radio group, and
 * collects their callbacks. Tapping the right title button resets the cancel count and asks both
 * fragments to submit, and they report back through OnInterestCallback. A shared counter keeps a
 * single progress indicator up until each onInterestSkipped call is matched by
 * dismissInterestProgress. The exit dialog appears only once two cancellations have arrived.
 */
package com.tordelix.app.views.account;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tordelix.app.R;
import com.tordelix.app.views.BaseFragmentActivity;
import com.tordelix.app.widget.CustomDialog;

public class InterestActivity extends BaseFragmentActivity
    implements RadioGroup.OnCheckedChangeListener, OnInterestCallback {

  private DeliveryInterestFragment deliveryFragment;
  private ShoppingInterestFragment shoppingFragment;

  private RadioButton deliveryRadio;
  private RadioButton shoppingRadio;

  /**
   * progressCount holds the number of open progress requests; cancelCount holds the cancellations
   * received since the last submit.
   */
  private int progressCount = 0;
  private int cancelCount = 0;

  /**
   * {@link com.tordelix.app.views.account.DeliveryInterestFragment} 和
   * {@link com.tordelix.app.views.account.ShoppingInterestFragment}
   * 共用一个 progress，计数归零时才 dismiss
   */
  @Override
  public void dismissInterestProgress() {
    // Pre-decrement: with two requests open, the first call leaves 1 and only the second reaches 0
    // and dismisses.
    if (--progressCount == 0) {
      super.dismissProgress();
    }
  }

  /**
   * 多次调用只需要显示一次 progress
   */
  @Override
  public void onInterestSkipped() {
    // Post-increment: the first call sees 0 and shows progress, while later calls only raise the
    // count, so two calls leave it at 2.
    if (progressCount++ == 0) {
      super.showProgress("", false);
    }
  }

  /**
   * 只有两次都回调才显示dialog
   */
  @Override
  public void onInterestCancelled() {
    // Because the test is >=, a third cancellation without a new submit shows the dialog again.
    if (++cancelCount >= 2) {
      new CustomDialog.Builder(this)
          .setCancelable(false)
          .setCanceledOnTouchOutside(false)
          .setMessage(2131099950)
          .setPositiveButton(2131100468, new ExitConfirmListener(this))
          .show();
    }
  }

  @Override
  protected void onTitleBackClick() {
    onBackPressed();
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Each branch shows one fragment and hides the other in a single transaction, so both stay
    // added and keep their state.
    switch (checkedId) {
      case R.id.delivery_interest: {
        getSupportFragmentManager()
            .beginTransaction()
            .show(deliveryFragment)
            .hide(shoppingFragment)
            .commit();
        break;
      }

      case R.id.shopping_interest: {
        getSupportFragmentManager()
            .beginTransaction()
            .show(shoppingFragment)
            .hide(deliveryFragment)
            .commit();
        break;
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    View root = getLayoutInflater().inflate(2130903215, null);
    setTitleContent(root);
    setTitleBadge(2130837777, 2130837566);
    getTitleView().setRightTitle(getString(2131099944), 2130837566);
    ((RadioGroup) root.findViewById(R.id.interest_handle_group)).setOnCheckedChangeListener(this);

    // On recreation the fragment manager restores the added fragments, so they are found by the
    // same tags instead of being added twice.
    if (savedInstanceState == null) {
      deliveryFragment = new DeliveryInterestFragment();
      shoppingFragment = new ShoppingInterestFragment();
      getSupportFragmentManager()
          .beginTransaction()
          .add(R.id.fragmentContainer, deliveryFragment, "delivery")
          .add(R.id.fragmentContainer, shoppingFragment, "shopping")
          .commit();
    } else {
      FragmentManager fragmentManager = getSupportFragmentManager();
      deliveryFragment = (DeliveryInterestFragment)
          fragmentManager.findFragmentByTag("delivery");
      shoppingFragment = (ShoppingInterestFragment)
          fragmentManager.findFragmentByTag("shopping");
    }

    deliveryRadio = (RadioButton) root.findViewById(R.id.delivery_interest);
    shoppingRadio = (RadioButton) root.findViewById(R.id.shopping_interest);

    // The delivery radio is checked here so that the delivery fragment is the one shown first.
    deliveryRadio.setChecked(true);
  }


  @Override
  protected void onTitleRightClick() {
    // Reset before submitting, so the exit dialog needs two new cancellations from this submit.
    cancelCount = 0;

    deliveryFragment.submitInterest();
    shoppingFragment.submit();
  }
}
