/*
 * Reports user activity to the server: which activities or goods were browsed, and clicks on
 * pushed messages. reportBehavior sends the BrowsedType name and the ids joined by joinIds.
 * countMsgClick sends a message id with a fixed push type and no callback.
 */
package com.tordelix.app.net.api;

import com.android.volley.Request;
import com.tordelix.app.net.core.ApiConfig;
import com.tordelix.app.net.core.EmptyResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.EmptyResult;

public class BehaviorApi implements ApiConfig{

    /**
     * 上报用户浏览行为
     * @param type 类型
     * @param ids 商品ID
     * @param callback 回调
     */
    public static Request reportBehavior(BrowsedType type, long[] ids
            , RequestCallback<EmptyResult> callback) {
        // type.name supplies behavior_type, "activity" or "goods"; a null type throws here.
        String url = new UrlBuilder("http://api.shop.example/api/user_behavior/")
                .addParam("behavior_type", type.name)
                .addParam("ids", joinIds(ids))
                .build();
        return new TordelixRequest<>(Request.Method.POST, url, new EmptyResultParse(), callback);
    }

    /**
     * 统计消息点击
     * @param msgId 消息Id
     */
    public static Request countMsgClick(String msgId) {
        String url = new UrlBuilder("http://api.shop.example/api/count_msg_click/")
                .addParam("msg_id", msgId)
                .addParam("push_type", "xg")    // 信鸽推送
                .build();
        // No callback is passed, so the result reaches no caller through one.
        return new TordelixRequest<>(Request.Method.POST, url, new EmptyResultParse(), null);
    }

    /**
     * 拼接ID数组成字符串
     * @param ids ID数组
     */
    private static String joinIds(long[] ids) {
        // Joins ids with commas only between items: {12, 34} becomes "12,34", and an empty array
        // gives "". A null array throws NullPointerException.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            sb.append(ids[i]);
            if (i < ids.length - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public enum BrowsedType {
        ACTIVITY("activity"), GOODS("goods");
        public final String name;
        BrowsedType(String name) {
            this.name = name;
        }
    }
}
