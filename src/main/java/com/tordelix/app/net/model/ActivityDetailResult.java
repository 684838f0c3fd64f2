/*
 * Wraps a response that Gson reads from an activity object and a goods array, mapping them to an
 * ActivityDetail and a Goods array; equality, hashing and toString walk into both.
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class ActivityDetailResult {
    @SerializedName("activity")
    private ActivityDetail activityDetail;
    /**
     * Stays null when the goods key is missing; deepToString, deepEquals and deepHashCode all
     * accept null.
     */
    @SerializedName("goods")
    private Goods[] goodses;

    public ActivityDetailResult() {
    }

    public ActivityDetail getActivityDetail() {
        return activityDetail;
    }

    public void setActivityDetail(final ActivityDetail activityDetail) {
        this.activityDetail = activityDetail;
    }

    public Goods[] getGoodses() {
        return goodses;
    }

    public void setGoodses(final Goods[] goodses) {
        this.goodses = goodses;
    }

    @Override
    public String toString() {
        return "ActivityDetailResult(activityDetail=" + this.getActivityDetail() + ", goodses=" + Arrays.deepToString(this.getGoodses()) + ")";
    }

    protected boolean canEqual(Object other) {
        return other instanceof ActivityDetailResult;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ActivityDetailResult)) return false;
        ActivityDetailResult other = (ActivityDetailResult) o;
        if (!other.canEqual((Object) this)) return false;
        Object this$activityDetail = this.getActivityDetail();
        Object other$activityDetail = other.getActivityDetail();
        // Delegates to ActivityDetail.equals, which compares all of its fields.
        if (this$activityDetail == null ? other$activityDetail != null : !this$activityDetail.equals(other$activityDetail)) return false;
        // Compares element by element in order using each element's equals, so the same goods in
        // another order are unequal.
        if (!Arrays.deepEquals(this.getGoodses(), other.getGoodses())) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $activityDetail = this.getActivityDetail();
        result = result * PRIME + ($activityDetail == null ? 0 : $activityDetail.hashCode());
        // Hashes the same two values equals compares, each element through its own hashCode.
        result = result * PRIME + Arrays.deepHashCode(this.getGoodses());
        return result;
    }
}
