/*
 * Handles the response to the info upload by turning rewards granted by the server into sticky
 * EventBus events. A coin award tagged with the install source is posted when the coin count is
 * positive, and a coupon event is posted when the coupon array is non-empty. Errors post nothing.
 */
package com.tordelix.app.service;

import com.tordelix.app.event.AwardCoinEvent;
import com.tordelix.app.event.AwardCouponEvent;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.AwardCoupon;
import com.tordelix.app.net.model.UploadInfoResult;

import de.greenrobot.event.EventBus;

class UploadInfoCallback implements RequestCallback<UploadInfoResult> {
	final SyncService service;

	UploadInfoCallback(SyncService service) {
		this.service = service;
	}

	@Override
	public void onSuccess(UploadInfoResult result) {
		int appAwardCoins = result.getAppAwardCoins();
		if (appAwardCoins > 0) {
			// postSticky keeps the latest event of this type, so a subscriber that registers after
			// the response has arrived still receives it.
			EventBus.getDefault().postSticky(
					new AwardCoinEvent(AwardCoinEvent.AwardSource.INSTALL,
							appAwardCoins));
		}

		AwardCoupon[] awardCoupons = result.getAwardCoupons();
		// A null or zero-length array posts nothing, and an array of two coupons posts a single
		// event holding both.
		if (awardCoupons != null && awardCoupons.length > 0) {
			AwardCouponEvent awardCouponEvent = new AwardCouponEvent(
					awardCoupons);
			EventBus.getDefault().postSticky(awardCouponEvent);
		}
	}

	@Override
	public void onError(int code, String msg) {
	}

	@Override
	public void onUnknownError() {
	}

}
