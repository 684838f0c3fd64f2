/*
 * Gson-mapped profile answers covering body measurements, work, income and child details, all kept
 * as strings except the hasBaby flag.
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class FillUserInfo {

    private String sex;
    private String age;
    private String height;
    private String weight;
    private String bustSize;
    @SerializedName("weist_size")
    private String waistSize;
    private String occupation;
    private String income;
    private boolean hasBaby;
    private String babySex;
    private String babyAge;

}
