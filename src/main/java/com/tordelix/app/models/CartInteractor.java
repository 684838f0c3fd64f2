/*
 * Declares the cart screen's network operations: loading the cart, changing or removing items,
 * adding goods, choosing a payment method, wallet and coin use, cancelling a coupon, and placing
 * the order. Each call is asynchronous and hands its typed server result only to the
 * RequestCallback it is given. Pending calls are stopped through cancelRequests from the base
 * contract.
 */
package com.tordelix.app.models;

import com.tordelix.app.net.api.CartApi$AddOrderBuilder;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.AddOrderResult;
import com.tordelix.app.net.model.CartChangedResult;
import com.tordelix.app.net.model.CartDetail;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.PaymentChangedResult;
import com.tordelix.app.net.model.UseWalletHercoinResult;

public interface CartInteractor extends BaseInteractor {

    void loadCartDetail(RequestCallback<CartDetail> callback);

    void cancelUseCoupon(String useFullCoupon,
                                RequestCallback<EmptyResult> callback);

    /**
     * The order's contents come from the builder, which CartApi turns into the request.
     */
    void addOrder(CartApi$AddOrderBuilder builder, RequestCallback<AddOrderResult> callback);

    void removeAndReadd(String goodsId, String sku, RequestCallback<EmptyResult> callback);

    void changeCartGoodsNum(int goodsId, String skuId, int num,
                                   RequestCallback<CartChangedResult> callback);

    void deleteCartGoods(int goodsId, String skuId, RequestCallback<CartChangedResult> callback);

    void changePaymentMethod(Integer paymentMethod, RequestCallback<PaymentChangedResult> callback);

    void addGoodsToCart(int goodsId, String sku, int num, RequestCallback<EmptyResult> callback);

    void useWalletHercoin(boolean paidByWallet,
                                 boolean paidByHercoin,
                                 Integer paymentMethod,
                                 RequestCallback<UseWalletHercoinResult> callback);
}
