package com.tordelix.app.net.model;

import lombok.Data;

/**
 * One sale activity as listed on the home, category, search and collection screens.
 * endTimestamp and startTimeSec are in seconds; 0 means none.
 */
@Data
public class Product {
    private long id;
    private String name;
    private String banner;
    private String banner2;
    private String badge;
    private String promotion;
    private String label;
    private String desc;
    private String url;
    private boolean soldout;
    private boolean online;
    private long endTimestamp;
    private long startTimeSec;
}
