package com.tordelix.app.views.cart;

import com.tordelix.app.net.model.Cart;
import com.tordelix.app.ui.CartFootView$OnCheckListener;
import com.tordelix.app.util.ArraysUtils;
import com.tordelix.app.util.LoginUtils;

/**
 * Runs after the user answers the payment confirmation. Every path that does not create an order
 * dismisses the progress shown by payWithMethod.
 */
class GoldCartPresenter$1 implements CartFootView$OnCheckListener {
   final GoldCartPresenter presenter;
   final Integer paymentMethod;


   GoldCartPresenter$1(GoldCartPresenter presenter, Integer paymentMethod) {
      this.presenter = presenter;
      this.paymentMethod = paymentMethod;
   }

   @Override
   public void onCheckResult(boolean pass, String remark) {
      if(pass) {
         if(!LoginUtils.isLoggedIn()) {
            this.presenter.getView().dismissProgress();
            this.presenter.getView().showLoginRequired();
            return;
         }

         // Wallet payment before the agreement is accepted stops checkout here and starts the
         // phone step instead.
         if(this.presenter.data.getPaiedByWallet() > 0.0F && !this.presenter.verifyRequested) {
            this.presenter.getView().dismissProgress();
            if(this.presenter.wallet != null) {
               if(LoginUtils.isValidPhone(this.presenter.wallet.getVerifiedPhone())) {
                  this.presenter.getView().showBindPhone(this.presenter.wallet.getVerifiedPhone());
               } else {
                  this.presenter.getView().showPhoneInvalid();
               }
            } else {
               this.presenter.loadWallet();
            }
            return;
         }

         Cart.DeliveryTime deliveryTime = this.presenter.getView().getSelectedDeliveryTime();
         // A delivery time is required only when the cart lists some.
         if(null == deliveryTime && !ArraysUtils.isEmpty(this.presenter.data.getDeliveryTimes())) {
            String message = this.presenter.getView().getContext().getString(2131100289);
            this.presenter.getView().showMessage(message);
            this.presenter.getView().dismissProgress();
         } else {
            this.presenter.createOrder(this.paymentMethod, deliveryTime, remark);
         }
      } else {
         this.presenter.getView().dismissProgress();
      }

   }
}
