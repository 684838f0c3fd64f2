/*
 * Binds the views of the cart footer layout onto CartFootView2's package-visible fields and wires
 * its click handlers, then clears those fields again on reset. inject looks up each id in the
 * source and casts it where the field has a narrower type. For clickable views it attaches a
 * debouncing listener that calls back into the view. reset nulls the same nineteen fields but
 * leaves the listeners on the views. CartFootView2 calls ButterKnife.inject(this) in its
 * constructor, so every id here must exist in its inflated layout.
 */
package com.tordelix.app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tordelix.app.R;

/**
 * Generic over T so it also serves subclasses of CartFootView2; the finder decides how ids are
 * looked up in source.
 */
public class CartFootView2$$ViewInjector<T extends CartFootView2> implements ButterKnife.Injector<T>
{

  @Override
  public void inject(ButterKnife.Finder finder, final T view, Object source)
  {
    view.walletContent = ((View)finder.findRequiredView(source, R.id.cart_part_wallet_content, "field 'mWalletContent'"));
    view.walletMsgText = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.cart_part_wallet_msg_tv, "field 'mWalletMsgTv'"), R.id.cart_part_wallet_msg_tv, "field 'mWalletMsgTv'"));
    view.walletCheckBox = ((CheckBox)finder.castView((View)finder.findRequiredView(source, R.id.cart_part_wallet_cb, "field 'mWalletCb'"), R.id.cart_part_wallet_cb, "field 'mWalletCb'"));
    view.herCoinContent = ((View)finder.findRequiredView(source, R.id.cart_part_hercoin_content, "field 'mHerconinContent'"));
    view.herCoinMsgText = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.cart_part_hercoin_msg_tv, "field 'mHercoinMsgTv'"), R.id.cart_part_hercoin_msg_tv, "field 'mHercoinMsgTv'"));
    view.useCoinCheckBox = ((CheckBox)finder.castView((View)finder.findRequiredView(source, R.id.cart_part_hercoin_cb, "field 'mUseCoinCb'"), R.id.cart_part_hercoin_cb, "field 'mUseCoinCb'"));
    // The fare row is both stored as a field and made clickable; a click opens the fare
    // explanation dialog, which does nothing when the cart has no explanation text.
    View fareContent = (View)finder.findRequiredView(source, R.id.cart_part_fare_msg_content, "field 'mFareMsgContent' and method 'onFareClicked'");
    view.fareMsgContent = ((View)fareContent);
    // The debouncing listener drops a second click arriving before the first has been handled, so
    // a double tap does not open two dialogs.
    fareContent.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        view.showFareExplain();
      }
    });
    view.fareMsgText = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.cart_part_fare_msg_tv, "field 'mFareMsgTv'"), R.id.cart_part_fare_msg_tv, "field 'mFareMsgTv'"));
    view.fareMsgFareText = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.cart_part_fare_fare_msg_tv, "field 'mFareMsgFareTv'"), R.id.cart_part_fare_fare_msg_tv, "field 'mFareMsgFareTv'"));
    // Tapping the use-coupon row asks the host listener to start coupon selection.
    View useCoupon = (View)finder.findRequiredView(source, R.id.cart_part_user_coupon_ll, "field 'mUseConpoun' and method 'onUseCouponClicked'");
    view.useCouponView = ((View)useCoupon);
    useCoupon.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        view.onUseCouponClicked();
      }
    });
    view.couponMsgText = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.cart_part_coupon_msg_tv, "field 'mCouponMsgTv'"), R.id.cart_part_coupon_msg_tv, "field 'mCouponMsgTv'"));
    view.couponUsedView = ((View)finder.findRequiredView(source, R.id.cart_part_coupon_used_content, "field 'mCouponUsed'"));
    view.couponUsedHintText = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.cart_part_coupon_used_hint_tv, "field 'mCouponUsedHint'"), R.id.cart_part_coupon_used_hint_tv, "field 'mCouponUsedHint'"));
    view.deliveryInfoView = ((View)finder.findRequiredView(source, R.id.cart_complete_deliver_info_item_content, "field 'mDeliveryInfoV'"));
    // The same view object is cast to Button for the field and also given the login click handler.
    View loginView = (View)finder.findRequiredView(source, R.id.cart_complete_login_button, "field 'mLoginBtn' and method 'onLoginClicked'");
    view.loginButton = ((Button)finder.castView(loginView, R.id.cart_complete_login_button, "field 'mLoginBtn'"));
    loginView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        view.onLoginClicked();
      }
    });
    view.addressContainer = ((FrameLayout)finder.castView((View)finder.findRequiredView(source, R.id.cart_complete_address_content, "field 'mAddressContainer'"), R.id.cart_complete_address_content, "field 'mAddressContainer'"));
    // The delivery time text is itself the tap target that opens the delivery time picker.
    View deliveryTimeView = (View)finder.findRequiredView(source, R.id.cart_complete_delivery_time_tv, "field 'mDeliveryTimeTv' and method 'onDeliveryTimeClicked'");
    view.deliveryTimeText = ((TextView)finder.castView(deliveryTimeView, R.id.cart_complete_delivery_time_tv, "field 'mDeliveryTimeTv'"));
    deliveryTimeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        view.onDeliveryTimeClicked();
      }
    });
    view.paymentView = ((View)finder.findRequiredView(source, R.id.cart_complete_payment_content, "field 'mPaymentV'"));
    // PaymentsView2 is a custom widget; castView fails if the layout holds a different class under
    // this id.
    view.paymentsView = ((PaymentsView2)finder.castView((View)finder.findRequiredView(source, R.id.cart_complete_payment_v, "field 'mPaymentsView'"), R.id.cart_complete_payment_v, "field 'mPaymentsView'"));
    ((View)finder.findRequiredView(source, R.id.cart_part_cancel_coupon_btn, "method 'onCancelCouponClicked'")).setOnClickListener(new DebouncingOnClickListener() {
      // The cancel and modify coupon buttons get no field; they are only looked up to attach
      // handlers, so reset has nothing to clear for them.
      @Override
      public void doClick(View clicked) {
        view.onCancelCouponClicked();
      }
    });
    ((View)finder.findRequiredView(source, R.id.cart_part_modify_coupon_tv, "method 'onModifyCouponClicked'")).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Modify routes to the same listener callback as the use-coupon row, onUseCoupon.
        view.onModifyCouponClicked();
      }
    });
  }

  /**
   * Only the field references are dropped here; the views themselves keep their click listeners.
   */
  @Override
  public void reset(T view)
  {
    view.walletContent = null;
    view.walletMsgText = null;
    view.walletCheckBox = null;
    view.herCoinContent = null;
    view.herCoinMsgText = null;
    view.useCoinCheckBox = null;
    view.fareMsgContent = null;
    view.fareMsgText = null;
    view.fareMsgFareText = null;
    view.useCouponView = null;
    view.couponMsgText = null;
    view.couponUsedView = null;
    view.couponUsedHintText = null;
    view.deliveryInfoView = null;
    view.loginButton = null;
    view.addressContainer = null;
    view.deliveryTimeText = null;
    view.paymentView = null;
    view.paymentsView = null;
  }
}
