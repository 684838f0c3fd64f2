/*
 * Models one page of an order listing as Gson maps it from JSON: counts for the whole result plus
 * the orders on this page, each carrying its goods and the action buttons to show. OrderList wraps
 * Order objects, each Order holds an OrderGoods array and a DisplayButton array, and DisplayButton
 * converts between wire strings and constants. Prices are kept as the strings received, so nothing
 * here does arithmetic on money. The only derived state is the payment deadline, which
 * setRemainingPayTimeMillis fixes against the device clock when it is called.
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;
import com.tordelix.app.views.order.OrderListActivity$OrderListType;

import java.util.Arrays;
import java.util.List;

import lombok.Data;

/**
 * The page counts come straight from the response, and orders stays null until it is set or
 * present in the JSON, so callers cannot assume an empty list.
 */
public class OrderList {

    private int total;
    private int pageCount;
    private List<Order> orders;

    public List<Order> getOrders() {
        return orders;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getTotal() {
        return total;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "OrderList{" +
                "total=" + total +
                ", pageCount=" + pageCount +
                ", orders=" + orders +
                '}';
    }

    public static enum DisplayButton {

        @SerializedName("cancel_goods") CANCEL_GOODS("cancel_goods"),
        @SerializedName("return_info") RETURN_INFO ("return_info"),
        @SerializedName("cancel_order") CANCEL_ORDER ("cancel_order"),
        @SerializedName("pay") PAY ("pay"),
        @SerializedName("repay") REPAY ("repay"),
        @SerializedName("deliver") DELIVER ("deliver"),
        @SerializedName("return") RETURN ("return"),
        @SerializedName("cancel_return") CANCEL_RETURN ("cancel_return"),
        @SerializedName("confirm") CONFIRM ("confirm");

        public final String flag;

        private DisplayButton(String flag) {
            this.flag = flag;
        }

        /**
         * Scans every constant and compares flags exactly and case-sensitively, so "pay" gives
         * PAY, while "Pay", an unknown flag or null gives null, which callers must handle.
         */
        public static DisplayButton rawFromFlag(String flag) {
            DisplayButton[] vs = DisplayButton.values();

            for (DisplayButton v : vs) {
                if (v.flag.equals(flag)) {
                    return v;
                }
            }
            return null;
        }
    }

    public static class Order {

        private String totalPrice;
        private String totalPay;
        private String orderNo;
        private String createTime;
        private String signTime;
        /**
         * Time left to pay, as sent; endPayTimeMillis below is the matching absolute clock time.
         */
        private long remainingPayTimeMillis;
        private long endPayTimeMillis;
        private String orderStatus;
        private int goodsCount;
        private int packageCount;
        private OrderGoods[] goods;
        /**
         * Buttons the order should offer, as constants parsed from their flag strings.
         */
        private DisplayButton[] displayButtons;
        private OrderListActivity$OrderListType orderType;

        public String getCreateTime() {
            return createTime;
        }

        public DisplayButton[] getDisplayButtons() {
            return displayButtons;
        }

        public long getEndPayTimeMillis() {
            return endPayTimeMillis;
        }

        public OrderGoods[] getGoods() {
            return goods;
        }

        public int getGoodsCount() {
            return goodsCount;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public OrderListActivity$OrderListType getOrderType() {
            return orderType;
        }

        public int getPackageCount() {
            return packageCount;
        }

        public long getRemainingPayTimeMillis() {
            return remainingPayTimeMillis;
        }

        public String getSignTime() {
            return signTime;
        }

        public String getTotalPay() {
            return totalPay;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDisplayButtons(DisplayButton[] displayButtons) {
            this.displayButtons = displayButtons;
        }

        public void setGoods(OrderGoods[] goods) {
            this.goods = goods;
        }

        public void setGoodsCount(int goodsCount) {
            this.goodsCount = goodsCount;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public void setOrderType(OrderListActivity$OrderListType orderType) {
            this.orderType = orderType;
        }

        public void setPackageCount(int packageCount) {
            this.packageCount = packageCount;
        }

        public void setRemainingPayTimeMillis(long remainingPayTimeMillis) {
            this.remainingPayTimeMillis = remainingPayTimeMillis;
            // Turns the relative time into a fixed deadline at the moment of the call: with the
            // clock at 1,000,000 and 900,000 remaining, the end is 1,900,000, so a countdown can
            // later subtract the current time without rereading the remaining value. Gson writes
            // fields without calling setters, so parsing alone does not run this line.
            endPayTimeMillis = System.currentTimeMillis() + remainingPayTimeMillis;
        }

        public void setSignTime(String signTime) {
            this.signTime = signTime;
        }

        public void setTotalPay(String totalPay) {
            this.totalPay = totalPay;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        @Override
        public String toString() {
            // Arrays.toString prints the goods and buttons element by element, or null for a
            // missing array, where plain concatenation would show only an array identity.
            return "Order{" +
                    "totalPrice=" + totalPrice +
                    ", totalPay=" + totalPay +
                    ", orderNo='" + orderNo + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", signTime='" + signTime + '\'' +
                    ", remainingPayTimeMillis=" + remainingPayTimeMillis +
                    ", endPayTimeMillis=" + endPayTimeMillis +
                    ", orderStatus='" + orderStatus + '\'' +
                    ", goodsCount=" + goodsCount +
                    ", packageCount=" + packageCount +
                    ", goods=" + Arrays.toString(goods) +
                    ", displayButtons=" + Arrays.toString(displayButtons) +
                    ", orderType=" + orderType +
                    '}';
        }

        @Data
        public static class OrderGoods {

            private String orderGoodsId;
            private String id;
            private int count;
            private String image;
            private String name;
            private String price;
            private String mark;
        }
    }
}
