package com.tordelix.app.ui;

/**
 * Receives the area picked in SelectAreaWindow. Levels that were not picked come as "". currentId
 * is the id of the deepest picked level.
 */
public interface SelectAreaWindow$OnAreaSelectedListener {
    void onAreaSelected(String provinceId, String cityId, String districtId, String streetId,
                        String provinceTitle, String cityTitle, String districtTitle, String streetTitle,
                        String currentId);
}
