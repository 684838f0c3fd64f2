/*
 * Builds the app-level requests: device reports, token, boot, push message feedback, wish list and
 * default tab. Most methods fill UrlBuilder themselves, but deviceFlow lets a DeviceInfoBuilder
 * decide the parameters. Each request goes out as POST with a parser chosen for its reply.
 */
package com.tordelix.app.net.api;

import com.android.volley.Request;
import com.tordelix.app.DeviceConstant;
import com.tordelix.app.net.core.ApiConfig;
import com.tordelix.app.net.core.EmptyResultParse;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.CustomResult;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.Token;
import com.tordelix.app.net.model.UploadInfoResult;
import com.tordelix.app.net.model.WishNotify;

public class SystemApi implements ApiConfig {

    /**
     * The builder supplies every parameter and returns the finished URL, so which fields are sent
     * depends on the setters the caller used.
     */
    public static Request deviceFlow(DeviceInfoBuilder builder, RequestCallback<EmptyResult> callback) {
        final String url = builder.build(new UrlBuilder("http://api.shop.example/api/device_flow/"));
        return new TordelixRequest<EmptyResult>(Request.Method.POST, url,
                new EmptyResultParse(), callback);
    }

    public static Request getSecureToken(RequestCallback<Token> callback) {
        final String url = new UrlBuilder("http://api.shop.example/api/get_secure_token")
                .build();
        return new TordelixRequest<Token>(Request.Method.POST, url,
                new GsonResultParse<Token>(Token.class), callback);
    }

    /**
     * push_id and user_id are always sent empty. The device fields are read from the static
     * DeviceConstant values at call time, so they must be set before this runs.
     */
    public static Request bootRequest(String customChannel, String iMeiMd5,
                                      RequestCallback<UploadInfoResult> callback) {
        final String url = new UrlBuilder("http://api.shop.example/api/boot_request/")
                .addParam("source", customChannel)
                .addParam("push_id", "")
                .addParam("user_id", "")
                .addParam("device_token", iMeiMd5)
                .addParam("imei", DeviceConstant.imei)
                .addParam("mac", DeviceConstant.macAddress)
                .addParam("language", DeviceConstant.language)
                .addParam("user_local", DeviceConstant.userLocale)
                .addParam("time_zone", DeviceConstant.timeZone)
                .build();
        return new TordelixRequest<UploadInfoResult>(Request.Method.POST, url,
                new GsonResultParse<UploadInfoResult>(UploadInfoResult.class), callback);
    }

    /**
     * Passes null as the callback, so the caller gets no result back through this method.
     */
    public static Request startMsgCallback(String msgId, boolean isClicked) {
        final String url = new UrlBuilder("http://api.shop.example/api/start_msg_callback")
                .addParam("id", msgId)
                .addParam("click_verify", isClicked ? "1" : "0")
                .build();
        return new TordelixRequest<EmptyResult>(Request.Method.POST, url,
                new EmptyResultParse(), null);
    }

    /**
     * Gson is given the key "wish", so only that part of the reply becomes the WishNotify.
     */
    public static Request getWishList(RequestCallback<WishNotify> callback) {
        final String url = new UrlBuilder("http://api.shop.example/api/wish_list/").build();
        return new TordelixRequest<WishNotify>(Request.Method.POST, url,
                new GsonResultParse<WishNotify>(WishNotify.class, "wish"), callback);
    }

    public static Request getDefaultTab(RequestCallback<CustomResult> callback) {
        final String url = new UrlBuilder("http://api.shop.example/api/default_tab").build();
        return new TordelixRequest<CustomResult>(Request.Method.POST, url,
                new GsonResultParse<CustomResult>(CustomResult.class), callback);
    }

    /**
     * Collects device report fields through chained setters; only the fields that are set are sent
     * by build.
     */
    public static class DeviceInfoBuilder {

        /**
         * The paramValue is what build sends as the "type" parameter.
         */
        public static enum Type {
            BOOT("boot"),
            ACTIVE("active"),
            SIGN_IN("sign_in"),
            SIGN_OUT("sign_out");

            public final String paramValue;

            private Type(String paramValue) {
                this.paramValue = paramValue;
            }
        }

        private Type type;
        private String source;

        /**
         * Type must not be null, because build reads type.paramValue.
         */
        public DeviceInfoBuilder(Type type, String source) {
            this.type = type;
            this.source = source;
        }

        private String networkType;

        /**
         * Returns this so calls can be chained before build.
         */
        public DeviceInfoBuilder setNetworkType(String networkType) {
            this.networkType = networkType;
            return this;
        }

        private String userId;
        private String imei;
        private String province;
        private String city;
        private String county;
        private String deviceId;

        public DeviceInfoBuilder setImei(String imei) {
            this.imei = imei;
            return this;
        }

        public DeviceInfoBuilder setProvince(String province) {
            this.province = province;
            return this;
        }

        public DeviceInfoBuilder setCity(String city) {
            this.city = city;
            return this;
        }

        public DeviceInfoBuilder setCounty(String county) {
            this.county = county;
            return this;
        }

        // Adds the fields that are set, then type and source, and returns the url.
        public String build(UrlBuilder builder) {
            // A null field is left out entirely, while an empty string is still sent as a
            // parameter.
            if (networkType != null) {
                builder.addParam("network_type", networkType);
            }
            if (userId != null) {
                builder.addParam("user_id", userId);
            }
            if (imei != null) {
                builder.addParam("imei", imei);
            }
            if (province != null) {
                builder.addParam("province", province);
            }
            if (city != null) {
                builder.addParam("city", city);
            }
            if (county != null) {
                builder.addParam("county", county);
            }
            if (deviceId != null) {
                builder.addParam("device_id", deviceId);
            }
            // Type and source are added on every build, whatever setters were called.
            builder.addParam("type", type.paramValue);
            builder.addParam("source", source);
            return builder.build();
        }
    }
}
