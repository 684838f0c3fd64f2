/*
 * Gson model of a day's activity payload: banners come from the "fuli_list" key, categories each
 * hold products under "list", and wish groups hold wish entries, with accessors generated by
 * @Data.
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class TodayActivityResult {
    @SerializedName("fuli_list")
    private Banner[] banners = {};
    @SerializedName("list")
    private ActivityCategory[] categories = {};
    /**
     * Unlike the arrays above, this has no empty default, so it stays null when the JSON omits it.
     */
    private Wishs[] wishList;

    @Data
    public static class ActivityCategory {
        private String category, name;
        @SerializedName("list")
        private Product[] activities = {};
    }

    @Data
    public static class Wishs {
        private String title;
        private Wish[] list = new Wish[0];

        @Data
        public static class Wish {
            private String id, cover;
            private int interval;
            private boolean wished;
            private String url;
        }
    }
}
