/*
 * Lists the coupon states shown as tabs, each with a title resource id and a lowercase name
 * string; declaration order sets the tab order.
 */
package com.tordelix.app.views.coupon;

public enum CouponListActivity$CouponType {
	AVAILABLE(2131099784, "available"),
	CONSUMED(2131099785, "consumed"),
	EXPIRED(2131099787, "expired");

	public final int titleResId;
	public final String paramValue;

	CouponListActivity$CouponType(int titleResId, String paramValue){
		this.titleResId = titleResId;
		this.paramValue = paramValue;
	}
}
