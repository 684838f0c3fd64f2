package com.tordelix.app.net.core;

/**
 * Implemented by every Api class. URLS builds the web page URLs that are opened in a WebView.
 */
public interface ApiConfig {

    class URLS {
        /**
         * The order detail page of the mobile site for the given order number.
         */
        public static String buildOrderDetailUrl(String orderNo) {
            return "http://m.shop.example/user_order_list_unreceive_detail/?order_no=" + orderNo;
        }
    }
}
