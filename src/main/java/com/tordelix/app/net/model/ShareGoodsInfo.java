/*
 * Lombok data holder that pairs share and commission text with a nested goods entry holding a
 * title, message, url and icon.
 */
package com.tordelix.app.net.model;

import lombok.Data;

@Data
public class ShareGoodsInfo {
    private ShareGoods goods;
    private String shareMsg;
    private String commissionExplain;
    
    @Data
    public static class ShareGoods {
        private String title;
        private String shareMsg;
        private String url;
        private String icon;
    }
}
