/*
 * Event carrying the array of coupons granted to the user in one award.
 */
package com.tordelix.app.event;

import com.tordelix.app.net.model.AwardCoupon;

public class AwardCouponEvent {

	public final AwardCoupon[] coupons;

	public AwardCouponEvent(AwardCoupon[] coupons) {
		this.coupons = coupons;
	}
}
