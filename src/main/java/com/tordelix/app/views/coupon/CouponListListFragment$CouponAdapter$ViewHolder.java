/*
 * Holds one coupon row's background and text views, so that getView looks them up only when the
 * row is inflated.
 */
package com.tordelix.app.views.coupon;

import android.view.View;
import android.widget.TextView;

class CouponListListFragment$CouponAdapter$ViewHolder{

	View background;
	TextView amount;
	TextView source;
	TextView time;
	TextView rank;
	TextView explain;

	CouponListListFragment$CouponAdapter$ViewHolder(){}

}
