/*
 * Builds Volley requests for the order endpoints: viewing orders, paying, cancelling, confirming
 * receipt and returning goods. Each public method turns its arguments into query parameters with
 * UrlBuilder. It then wraps the URL in a TordelixRequest together with an HTTP method, a result
 * parser and the caller's callback, and returns that request. Most replies map straight onto a
 * model class through GsonResultParse, and write-only actions use EmptyResultParse. The two list
 * endpoints need hand-written parsers, and both of them share parseOrder and parseGoods, so a
 * change there affects both the order list and the return list.
 */
package com.tordelix.app.net.api;

import com.android.volley.Request;
import com.tordelix.app.net.core.ApiConfig;
import com.tordelix.app.net.core.EmptyResultParse;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.ResultParse;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.AddOrderResult;
import com.tordelix.app.net.model.ApplyReturnDetail;
import com.tordelix.app.net.model.ChangeOrderPaymethodResult;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.OrderDetail;
import com.tordelix.app.net.model.OrderList;
import com.tordelix.app.net.model.OrderResult;
import com.tordelix.app.net.model.OrdersBadge;
import com.tordelix.app.net.model.PackageDelivery;
import com.tordelix.app.net.model.RepayOrderDetail;
import com.tordelix.app.net.model.ReturnOrderList;
import com.tordelix.app.net.model.ReturnProgressDetail;
import com.tordelix.app.views.order.OrderListActivity$OrderListType;
import com.tordelix.app.views.order.ReturnOrderListActivity$ReturnOrderType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state: every method is static, and each call builds a new request from its own
 * arguments only.
 */
public class OrderApi implements ApiConfig {

    /**
     * Takes no parameters, so the POST goes out with a bare URL and the reply is mapped whole onto
     * OrdersBadge.
     */
    public static Request getOrdersBadge(RequestCallback<OrdersBadge> callback) {
        final String url = new UrlBuilder("http://api.shop.example/api/get_orders_badge/").build();
        return new TordelixRequest<OrdersBadge>(Request.Method.POST, url,
                new GsonResultParse<OrdersBadge>(OrdersBadge.class),
                callback);
    }

    /**
     * The list type is sent as its paramValue string and the page as a decimal string, so for
     * example page 2 becomes "2".
     */
    public static Request getOrderList(OrderListActivity$OrderListType type,
                                       int page, RequestCallback<OrderList> callback) {
        final String url = new UrlBuilder("http://api.shop.example/api/get_orders/")
                .addParam("type", type.paramValue)
                .addParam("page", String.valueOf(page))
                .build();
        return new TordelixRequest<OrderList>(Request.Method.POST, url, new OrderListParse(), callback);
    }

    /**
     * Builds an OrderList by hand instead of with Gson, because each order passes through
     * parseOrder to turn display button flags and the order type into enum values.
     */
    private static class OrderListParse implements ResultParse {
        @Override
        public OrderList parse(JSONObject response) throws JSONException {
            final OrderList orderList = new OrderList();
            // optInt gives 0 when the key is missing or not numeric, so an absent count reads as
            // an empty list of zero pages.
            orderList.setTotal(response.optInt("record_num"));
            orderList.setPageCount(response.optInt("page_count"));

            final JSONArray orderArray = response.optJSONArray("orders");
            final List<OrderList.Order> orders = new ArrayList<OrderList.Order>();
            // Orders are added in response order, and a non-object element makes getJSONObject
            // throw JSONException out of parse.
            for (int i = 0; i < orderArray.length(); i++) {
                final OrderList.Order order = parseOrder(orderArray.getJSONObject(i));
                orders.add(order);
            }
            orderList.setOrders(orders);

            return orderList;
        }
    }

    public static Request getReturnOrderList(ReturnOrderListActivity$ReturnOrderType type,
                                             int page, RequestCallback<ReturnOrderList> callback) {
        final String url = new UrlBuilder("http://api.shop.example/api/get_order_return/")
                .addParam("type", type.paramValue)
                .addParam("page", String.valueOf(page))
                .build();
        return new TordelixRequest<ReturnOrderList>(Request.Method.POST, url,
                new ReturnOrderResultParse(), callback);
    }

    /**
     * Reads the same totals and order entries as OrderListParse, and adds the optional prompt text
     * and the return address.
     */
    private static class ReturnOrderResultParse implements ResultParse {
        @Override
        public ReturnOrderList parse(JSONObject response) throws JSONException {
            final ReturnOrderList returnOrderList = new ReturnOrderList();
            returnOrderList.setTotal(response.optInt("record_num"));
            returnOrderList.setPageCount(response.optInt("page_count"));

            // The prompt is a nested object; when it is absent the setter is never called and the
            // list keeps its default prompt.
            final JSONObject promptObj = response.optJSONObject("prompt");
            if (promptObj != null) {
                returnOrderList.setPrompt(promptObj.optString("content"));
            }
            // optString gives an empty string when return_address is missing.
            returnOrderList.setReturnAddress(response.optString("return_address"));

            final JSONArray orderArray = response.optJSONArray("orders");
            final List<OrderList.Order> orders = new ArrayList<OrderList.Order>();
            // Return entries are stored as ordinary OrderList.Order objects, so any field added in
            // parseOrder shows up in both lists.
            for (int i = 0; i < orderArray.length(); i++) {
                final OrderList.Order order = parseOrder(orderArray.getJSONObject(i));
                orders.add(order);
            }
            returnOrderList.setOrders(orders);

            return returnOrderList;
        }
    }

    /**
     * Maps one order object onto OrderList.Order; missing string fields become empty strings, and
     * missing counts and timestamps become 0.
     */
    private static OrderList.Order parseOrder(JSONObject item) throws JSONException {
        final OrderList.Order order = new OrderList.Order();
        order.setTotalPrice(item.optString("total_price"));
        order.setTotalPay(item.optString("total_pay"));
        order.setOrderNo(item.optString("order_no"));
        // the server sends seconds
        order.setRemainingPayTimeMillis(item.optLong("timestamp") * 1000);
        order.setCreateTime(item.optString("create_time"));
        order.setSignTime(item.optString("sign_time"));
        order.setOrderStatus(item.optString("order_status"));
        order.setGoodsCount(item.optInt("count"));
        order.setPackageCount(item.optInt("packages"));

        final JSONArray goodsArray = item.optJSONArray("goods");
        // The array is sized to the goods count and filled by index, so goods keep the server's
        // order.
        final OrderList.Order.OrderGoods[] goodss = new OrderList.Order.OrderGoods[goodsArray.length()];
        for (int j = 0; j < goodsArray.length(); j++) {
            final OrderList.Order.OrderGoods goods = parseGoods(goodsArray.getJSONObject(j));
            goodss[j] = goods;
        }
        order.setGoods(goodss);

        // unknown button flags are skipped
        final JSONArray displayButtonArray = item.optJSONArray("display_button");
        final List<OrderList.DisplayButton> displayButtons = new ArrayList<OrderList.DisplayButton>();
        for (int j = 0; j < displayButtonArray.length(); j++) {
            final OrderList.DisplayButton displayButton
                    = OrderList.DisplayButton.rawFromFlag(displayButtonArray.getString(j));
            if (displayButton != null) {
                displayButtons.add(displayButton);
            }
        }
        // Sized to the flags that were recognised, so 3 flags with one unknown give an array of
        // length 2.
        final OrderList.DisplayButton[] displayButtonsArray
                = new OrderList.DisplayButton[displayButtons.size()];
        displayButtons.toArray(displayButtonsArray);
        order.setDisplayButtons(displayButtonsArray);

        // The raw type string is mapped through OrderListType.rawFromValue, the reverse of the
        // paramValue that getOrderList sends.
        order.setOrderType(OrderListActivity$OrderListType.rawFromValue(item.optString("type")));
        return order;
    }

    /**
     * Uses only opt getters, so it never throws; a missing count becomes 0 and a missing image or
     * name becomes an empty string.
     */
    private static OrderList.Order.OrderGoods parseGoods(JSONObject item) {
        final OrderList.Order.OrderGoods orderGoods = new OrderList.Order.OrderGoods();
        orderGoods.setCount(item.optInt("count"));
        orderGoods.setImage(item.optString("image"));
        orderGoods.setName(item.optString("name"));
        return orderGoods;
    }

    /**
     * Posts to a different host from the api endpoints and ignores the reply body beyond success
     * or failure.
     */
    public static Request cancelOrder(String orderNo, RequestCallback<EmptyResult> callback) {
        final String url = new UrlBuilder("http://m.shop.example/cancel_order/")
                .addParam("order_no", orderNo)
                .build();
        return new TordelixRequest<EmptyResult>(Request.Method.POST, url,
                new EmptyResultParse(), callback);
    }

    /**
     * Sent as GET and parsed with the cart's AddOrderResultParse, so paying again for an order
     * gets the same result shape as placing a new one. A null payment method is sent as the text
     * "null" by String.valueOf.
     */
    public static Request redirectToPay(String orderNo, Integer paymentMethod, RequestCallback<AddOrderResult> callback) {
        final String url = new UrlBuilder("http://m.shop.example/pay_redirect")
                .addParam("order_no", orderNo)
                .addParam("payment_method", String.valueOf(paymentMethod))
                .build();
        return new TordelixRequest<AddOrderResult>(Request.Method.GET, url,
                new CartApi$AddOrderResultParse(), callback);
    }

    /**
     * Confirms receipt for a single package of the order, chosen by package id.
     */
    public static Request confirmHarvest(String orderNo, String packageId, RequestCallback<EmptyResult> callback) {
        final String url = new UrlBuilder("http://m.shop.example/confirm_harvest/")
                .addParam("order_no", orderNo)
                .addParam("package_id", packageId)
                .build();
        return new TordelixRequest<EmptyResult>(Request.Method.POST, url,
                new EmptyResultParse(), callback);
    }

    /**
     * Cancels one goods line of an order, chosen by order goods id and size.
     */
    public static Request cancelGoods(String orderNo, String orderGoodsId, String size,
                                      RequestCallback<EmptyResult> callback) {
        final String url = new UrlBuilder("http://m.shop.example/cancel_goods/")
                .addParam("order_no", orderNo)
                .addParam("order_goods_id", orderGoodsId)
                .addParam("size", size)
                .build();
        return new TordelixRequest<EmptyResult>(Request.Method.POST, url,
                new EmptyResultParse(), callback);
    }

    /**
     * Product ids travel as one comma-joined value; reason and method are sent as decimal codes.
     */
    public static Request returnGoods(String orderNo, String[] productIds,
                                      int reason, int method, RequestCallback<EmptyResult> callback) {
        final String url = new UrlBuilder("http://m.shop.example/user_order_return_goods")
                .addParam("order_no", orderNo)
                .addParam("product_ids", joinIds(productIds))
                .addParam("reason", String.valueOf(reason))
                .addParam("method", String.valueOf(method))
                .build();
        return new TordelixRequest<EmptyResult>(Request.Method.POST, url,
                new EmptyResultParse(), callback);
    }

    /**
     * Several goods ids are joined into the single goods_id parameter.
     */
    public static Request requestReturn(String orderNo, String[] goodsIds,
                                        RequestCallback<EmptyResult> callback) {
        final String url = new UrlBuilder("http://m.shop.example/user_order_list_return")
                .addParam("order_no", orderNo)
                .addParam("goods_id", joinIds(goodsIds))
                .build();
        return new TordelixRequest<EmptyResult>(Request.Method.POST, url,
                new EmptyResultParse(), callback);
    }

    // Joins the ids into one comma separated value.
    private static String joinIds(String[] ids) {
        // For example {"12","34"} gives "12,34", one id gives no comma, and an empty array gives
        // an empty string.
        StringBuilder idList = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            idList.append(ids[i]);
            // The comma is added only between ids, so the result never ends with a trailing
            // separator.
            if (i < ids.length - 1) {
                idList.append(",");
            }
        }
        return idList.toString();
    }

    /**
     * Marks the order complete and maps the reply onto OrderResult.
     */
    public static Request completeOrder(String orderNo, RequestCallback<OrderResult> callback) {
        final String url = new UrlBuilder("http://api.shop.example/api/order_complete/")
                .addParam("order_no", orderNo)
                .build();
        return new TordelixRequest<OrderResult>(Request.Method.POST, url,
                new GsonResultParse<OrderResult>(OrderResult.class), callback);
    }

    /**
     * Same payment parameters as redirectToPay, but sent as POST to the api host and parsed with
     * Gson.
     */
    public static Request changeOrderPayment(String orderNo, Integer paymentMethod,
                                             RequestCallback<ChangeOrderPaymethodResult> callback) {
        final String url = new UrlBuilder("http://api.shop.example/api/change_order_payment/")
                .addParam("order_no", orderNo)
                .addParam("payment_method", String.valueOf(paymentMethod))
                .build();
        return new TordelixRequest<ChangeOrderPaymethodResult>(Request.Method.POST, url,
                new GsonResultParse<ChangeOrderPaymethodResult>(ChangeOrderPaymethodResult.class),
                callback);
    }

    /**
     * Delivery tracking for one shipment, chosen by order number and deliver number, sent as GET.
     */
    public static Request getDeliverInfo(String orderNo, String deliverNo,
                                         RequestCallback<PackageDelivery> callback) {
        final String url = new UrlBuilder("http://api.shop.example/api/get_deliver_info")
                .addParam("order_no", orderNo)
                .addParam("deliver_no", deliverNo)
                .build();
        return new TordelixRequest<PackageDelivery>(Request.Method.GET, url,
                new GsonResultParse<PackageDelivery>(PackageDelivery.class), callback);
    }

    /**
     * Fetched as GET, and the whole reply maps onto OrderDetail.
     */
    public static Request getOrderDetail(String orderNo, RequestCallback<OrderDetail> callback) {
        final String url = new UrlBuilder("http://api.shop.example/api/get_order_detail")
                .addParam("order_no", orderNo)
                .build();
        return new TordelixRequest<OrderDetail>(Request.Method.GET, url,
                new GsonResultParse<OrderDetail>(OrderDetail.class), callback);
    }

    /**
     * Progress of a return for one goods item of the order.
     */
    public static Request getReturnGoodsDetail(String orderNo, String goodsId,
                                               RequestCallback<ReturnProgressDetail> callback) {
        final String url = new UrlBuilder("http://api.shop.example/api/return_goods_detail")
                .addParam("order_no", orderNo)
                .addParam("goods_id", goodsId)
                .build();
        return new TordelixRequest<ReturnProgressDetail>(Request.Method.GET, url,
                new GsonResultParse<ReturnProgressDetail>(ReturnProgressDetail.class), callback);
    }

    /**
     * Fetches the data that the return application needs for the order, before returnGoods is
     * called.
     */
    public static Request getReturnGoods(String orderNo, RequestCallback<ApplyReturnDetail> callback) {
        final String url = new UrlBuilder("http://api.shop.example/api/get_return_goods")
                .addParam("order_no", orderNo)
                .build();
        return new TordelixRequest<ApplyReturnDetail>(Request.Method.POST, url,
                new GsonResultParse<ApplyReturnDetail>(ApplyReturnDetail.class), callback);
    }

    /**
     * Maps the reply onto RepayOrderDetail, for deciding whether the order can still be paid.
     */
    public static Request checkOrderStatus(String orderNo, RequestCallback<RepayOrderDetail> callback) {
        final String url = new UrlBuilder("http://api.shop.example/api/check_order_status/")
                .addParam("order_no", orderNo)
                .build();
        return new TordelixRequest<RepayOrderDetail>(Request.Method.POST, url,
                new GsonResultParse<RepayOrderDetail>(RepayOrderDetail.class), callback);
    }
}
