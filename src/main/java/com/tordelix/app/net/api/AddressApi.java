/*
 * Provides one request that fetches the shipping address for an area id and parses the reply into
 * Address.
 */
package com.tordelix.app.net.api;

import com.android.volley.Request;
import com.tordelix.app.net.core.ApiConfig;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.Address;

public class AddressApi implements ApiConfig {

    /**
     * 获取收货地址
     * @param areaId 地区ID
     * @param callback 回调
     */
    public static Request getAddress(String areaId, RequestCallback<Address> callback) {
        // The area id is sent as "areaid" exactly as given, and GsonResultParse gets no key.
        String url = new UrlBuilder("http://api.shop.example/api/get_address").addParam("areaid", areaId).build();
        return new TordelixRequest<>(Request.Method.POST, url, new GsonResultParse<>(Address.class), callback);
    }

}
