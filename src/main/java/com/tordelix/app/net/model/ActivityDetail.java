/*
 * Holds one activity's details as read from JSON by Gson: fields with @SerializedName take the
 * named key, and the rest take a key spelled like the field. The collected flag is kept as an int,
 * but it is written through a boolean setter and read either raw or as a boolean. equals, hashCode
 * and toString cover the same eleven fields in the same order. The sizes array is handled by its
 * contents rather than by reference.
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class ActivityDetail {
    /**
     * Filled from the JSON key end_timestamp; the value is stored as given, with no unit
     * conversion in this class.
     */
    @SerializedName("end_timestamp")
    private long endTimestampSec;
    private String banner;
    private String banner2;
    private String brand;
    /**
     * The Java name differs from the wire key, so the annotation, not the field name, decides what
     * Gson reads and writes here and for bannerDesc below.
     */
    @SerializedName("brand_name")
    private String bannerName;
    @SerializedName("brand_desc")
    private String bannerDesc;
    private String desc;
    /**
     * Filled from the JSON key marks; stays null when that key is missing, since Gson leaves
     * absent fields at their default.
     */
    @SerializedName("marks")
    private String[] sizes;
    /**
     * pageCount, count and collected have no annotation, so Gson matches them to keys spelled
     * exactly like the fields.
     */
    private int pageCount;
    private int count;
    private int collected;

    public ActivityDetail() {
    }

    public long getEndTimestampSec() {
        return endTimestampSec;
    }

    public void setEndTimestampSec(final long endTimestampSec) {
        this.endTimestampSec = endTimestampSec;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(final String banner) {
        this.banner = banner;
    }

    public String getBanner2() {
        return banner2;
    }

    public void setBanner2(final String banner2) {
        this.banner2 = banner2;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(final String brand) {
        this.brand = brand;
    }

    public String getBannerName() {
        return bannerName;
    }

    public void setBannerName(final String bannerName) {
        this.bannerName = bannerName;
    }

    public String getBannerDesc() {
        return bannerDesc;
    }

    public void setBannerDesc(final String bannerDesc) {
        this.bannerDesc = bannerDesc;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(final String desc) {
        this.desc = desc;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to its elements show up in this
     * object and in equals.
     */
    public String[] getSizes() {
        return sizes;
    }

    public void setSizes(final String[] sizes) {
        this.sizes = sizes;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(final int pageCount) {
        this.pageCount = pageCount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(final int count) {
        this.count = count;
    }

    public int getCollected() {
        return collected;
    }

    /**
     * Stores 1 for true and 0 for false, so values set here are normalised, while a deserialized
     * value such as 2 is kept as is; getCollected then returns 2 while isCollected still returns
     * true.
     */
    public void setCollected(final boolean isCollected) {
        this.collected =  isCollected ? 1 : 0;
    }

    /**
     * Any positive value means collected; zero and negative values do not.
     */
    public boolean isCollected() {
        return collected > 0;
    }
    @Override
    public String toString() {
        return "ActivityDetail(endTimestampSec=" + this.getEndTimestampSec() + ", banner=" + this.getBanner() + ", banner2=" + this.getBanner2() + ", brand=" + this.getBrand() + ", bannerName=" + this.getBannerName() + ", bannerDesc=" + this.getBannerDesc() + ", desc=" + this.getDesc() + ", sizes=" + Arrays.deepToString(this.getSizes()) + ", pageCount=" + this.getPageCount() + ", count=" + this.getCount() + ", collected=" + this.getCollected() + ")";
    }

    /**
     * A subclass can override this to refuse equality with plain ActivityDetail objects, keeping
     * equals symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof ActivityDetail;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ActivityDetail)) return false;
        ActivityDetail other = (ActivityDetail) o;
        // Asks the other object, not this one, so a subclass on either side can refuse the match.
        if (!other.canEqual((Object) this)) return false;
        if (this.getEndTimestampSec() != other.getEndTimestampSec()) return false;
        Object this$banner = this.getBanner();
        Object other$banner = other.getBanner();
        if (this$banner == null ? other$banner != null : !this$banner.equals(other$banner)) return false;
        Object this$banner2 = this.getBanner2();
        Object other$banner2 = other.getBanner2();
        if (this$banner2 == null ? other$banner2 != null : !this$banner2.equals(other$banner2)) return false;
        Object this$brand = this.getBrand();
        Object other$brand = other.getBrand();
        if (this$brand == null ? other$brand != null : !this$brand.equals(other$brand)) return false;
        Object this$bannerName = this.getBannerName();
        Object other$bannerName = other.getBannerName();
        if (this$bannerName == null ? other$bannerName != null : !this$bannerName.equals(other$bannerName)) return false;
        Object this$bannerDesc = this.getBannerDesc();
        Object other$bannerDesc = other.getBannerDesc();
        if (this$bannerDesc == null ? other$bannerDesc != null : !this$bannerDesc.equals(other$bannerDesc)) return false;
        Object this$desc = this.getDesc();
        Object other$desc = other.getDesc();
        if (this$desc == null ? other$desc != null : !this$desc.equals(other$desc)) return false;
        // Compares array contents: two null arrays are equal, but null and an empty array are not.
        if (!Arrays.deepEquals(this.getSizes(), other.getSizes())) return false;
        if (this.getPageCount() != other.getPageCount()) return false;
        if (this.getCount() != other.getCount()) return false;
        // Compares the raw int, so objects holding 1 and 2 differ even though both report
        // isCollected true.
        if (this.getCollected() != other.getCollected()) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Starts at 1, then for each field multiplies by 59 and adds that field's hash. It uses
        // the same fields equals checks, so equal objects give equal hashes.
        int PRIME = 59;
        int result = 1;
        long $endTimestampSec = this.getEndTimestampSec();
        // Folds the high 32 bits into the low ones by XOR before the int cast, so both halves
        // count; for 1 this gives 0 ^ 1 = 1.
        result = result * PRIME + (int) ($endTimestampSec >>> 32 ^ $endTimestampSec);
        Object $banner = this.getBanner();
        result = result * PRIME + ($banner == null ? 0 : $banner.hashCode());
        Object $banner2 = this.getBanner2();
        result = result * PRIME + ($banner2 == null ? 0 : $banner2.hashCode());
        Object $brand = this.getBrand();
        result = result * PRIME + ($brand == null ? 0 : $brand.hashCode());
        Object $bannerName = this.getBannerName();
        result = result * PRIME + ($bannerName == null ? 0 : $bannerName.hashCode());
        Object $bannerDesc = this.getBannerDesc();
        result = result * PRIME + ($bannerDesc == null ? 0 : $bannerDesc.hashCode());
        Object $desc = this.getDesc();
        result = result * PRIME + ($desc == null ? 0 : $desc.hashCode());
        // deepHashCode gives 0 for a null array and agrees with deepEquals on contents.
        result = result * PRIME + Arrays.deepHashCode(this.getSizes());
        result = result * PRIME + this.getPageCount();
        result = result * PRIME + this.getCount();
        result = result * PRIME + this.getCollected();
        return result;
    }
}
