/*
 * Binds a list of Coupon objects to rows whose look depends on the single CouponType fixed at
 * construction. getView reuses a recycled row through the ViewHolder stored as its tag and sets
 * the amount. It shows each of source, time, rank and explain only when that text is non-empty,
 * then picks the background and text color for the type. The list is shared with the owning
 * fragment, which refills it and calls notifyDataSetChanged.
 */
package com.tordelix.app.views.coupon;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.net.model.Coupon;

import java.util.List;

class CouponListListFragment$CouponAdapter extends BaseAdapter{

	private List<Coupon> coupons;
	private LayoutInflater inflater;
	private CouponListActivity$CouponType couponType;

	public CouponListListFragment$CouponAdapter(Context context, List<Coupon> coupons, CouponListActivity$CouponType couponType){
		this.coupons = coupons;
		inflater = LayoutInflater.from(context);
		this.couponType = couponType;
	}

	public Coupon getCoupon(int position){
		return (Coupon) coupons.get(position);
	}

	public int getCount(){
		return coupons.size();
	}

	public Object getItem(int position){
		return this.getCoupon(position);
	}

	/**
	 * Ids are positions, so an id does not follow its coupon when the list changes.
	 */
	public long getItemId(int position){
		return (long) position;
	}

	public View getView(int position, View convertView, ViewGroup parent){
		View view = convertView;
		CouponListListFragment$CouponAdapter$ViewHolder holder;
		// Views are looked up only for a fresh inflation; a recycled row brings its holder in its
		// tag.
		if (convertView == null){
			view = inflater.inflate(2130903258, parent, false);
			holder = new CouponListListFragment$CouponAdapter$ViewHolder();
			holder.background = view.findViewById(2131559062);
			holder.amount = (TextView) view.findViewById(2131558542);
			holder.source = (TextView) view.findViewById(2131559063);
			holder.time = (TextView) view.findViewById(2131559064);
			holder.rank = (TextView) view.findViewById(2131558787);
			holder.explain = (TextView) view.findViewById(2131559016);
			view.setTag(holder);
		}else {
			holder = (CouponListListFragment$CouponAdapter$ViewHolder) convertView.getTag();
		}
		Resources resources = view.getResources();
		Coupon coupon = getCoupon(position);
		holder.amount.setText(coupon.getAmount());
		// Each optional line is formatted through its own string resource. An empty or null value
		// hides the line, which also hides a line left visible by the coupon this row showed
		// before.
		if (TextUtils.isEmpty(coupon.getSource()) == false){
			holder.source.setText(resources.getString(R.string.coupon_source, coupon.getSource()));
			holder.source.setVisibility(View.VISIBLE);
		}else{
			holder.source.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(coupon.getTime()) == false){
			holder.time.setText(resources.getString(R.string.coupon_time, coupon.getTime()));
			holder.time.setVisibility(View.VISIBLE);
		}else{
			holder.time.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(coupon.getRank()) == false){
			holder.rank.setText(resources.getString(R.string.coupon_rank, coupon.getRank()));
			holder.rank.setVisibility(View.VISIBLE);
		}else{
			holder.rank.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(coupon.getExplain()) == false){
			holder.explain.setText(resources.getString(R.string.coupon_explain, coupon.getExplain()));
			holder.explain.setVisibility(View.VISIBLE);
		}else{
			holder.explain.setVisibility(View.GONE);
		}

		// The type is the same for every row of this adapter, so all rows share one background and
		// one color. AVAILABLE uses the primary color, while the other two use the disabled color
		// with a used or an expired background.
		switch (couponType) {
			case AVAILABLE:
				int nPrimaryColor = view.getResources().getColor(R.color.common_primary_color);
				holder.background.setBackgroundResource(R.drawable.bg_coupon);
				holder.source.setTextColor(nPrimaryColor);
				holder.time.setTextColor(nPrimaryColor);
				holder.rank.setTextColor(nPrimaryColor);
				holder.explain.setTextColor(nPrimaryColor);
				break;
			case CONSUMED:
				int nDisabledColor = view.getResources().getColor(R.color.text_disabled_color);
				holder.background.setBackgroundResource(R.drawable.bg_coupon_used);
				holder.source.setTextColor(nDisabledColor);
				holder.time.setTextColor(nDisabledColor);
				holder.rank.setTextColor(nDisabledColor);
				holder.explain.setTextColor(nDisabledColor);
				break;
			case EXPIRED:
				  // Reuses the variable declared in the CONSUMED case; switch cases share one
				  // scope, and the variable is assigned again here before use.
				  nDisabledColor = view.getResources().getColor(R.color.text_disabled_color);
				holder.background.setBackgroundResource(R.drawable.bg_coupon_expired);
				holder.source.setTextColor(nDisabledColor);
				holder.time.setTextColor(nDisabledColor);
				holder.rank.setTextColor(nDisabledColor);
				holder.explain.setTextColor(nDisabledColor);
				break;
		}
		return view;
	}
}
