/*
 * Shows the coupons of one CouponType in a list, with an empty-state view when there are none.
 * newInstance stores the type's name in the arguments. onCreate turns that name back into the enum
 * and builds the list and the adapter, and onViewCreated attaches the adapter and adds the hidden
 * empty view. The presenter delivers results through showData, which replaces the shared list in
 * place.
 */
package com.tordelix.app.views.coupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.mvp.MvpLceFragment;
import com.tordelix.app.mvp.MvpPresenter;
import com.tordelix.app.net.model.Coupon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CouponListListFragment extends MvpLceFragment<Coupon[], CouponListPresenter$CouponListView, CouponListPresenter> implements CouponListPresenter$CouponListView {

	private ListView listView;
	private View emptyView;

	private CouponListActivity$CouponType couponType;
	private List<Coupon> coupons;
	private CouponListListFragment$CouponAdapter adapter;


	public static CouponListListFragment newInstance(CouponListActivity$CouponType couponType){
		CouponListListFragment fragment = new CouponListListFragment();
		Bundle bundle  = new Bundle();
		// Stored by enum name so that valueOf in onCreate can restore it; arguments survive the
		// fragment being recreated, while fields do not.
		bundle.putString("extra.coupon_type", couponType.name());
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void inflateContent(LayoutInflater inflater, ViewGroup container){
		inflater.inflate(R.layout.base_listview, container, true);
	}

	@Override
	public void showData(Coupon[] data){
		showCoupons((Coupon[]) data);
	}

	/**
	 * coupons must be non-null; an empty array hides the list and shows the empty view.
	 */
	public void showCoupons(Coupon[] coupons){
		emptyView.setVisibility(coupons.length > 0 ? View.GONE : View.VISIBLE);
		listView.setVisibility(coupons.length > 0? View.VISIBLE : View.GONE);
		// Refilled in place because the adapter was built around this same list instance.
		this.coupons.clear();
		this.coupons.addAll(Arrays.asList(coupons));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRetry(int errorCode){
	}

	@Override
	protected CouponListPresenter createPresenter(){
		return createCouponListPresenter();
	}

	/**
	 * Reads couponType, which onCreate sets, so the presenter gets the right type only if it is
	 * created after that.
	 */
	protected CouponListPresenter createCouponListPresenter(){
		return new CouponListPresenter(couponType);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		couponType  = CouponListActivity$CouponType.valueOf(getArguments().getString("extra.coupon_type"));
		coupons = new ArrayList<>();
		adapter = new CouponListListFragment$CouponAdapter(getContext(), coupons, couponType);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		listView = (ListView) view.findViewById(R.id.listview);

		// The empty view takes its layout params from the list's parent and is added to that
		// parent, filling it. It stays hidden until showCoupons decides whether to show it.
		emptyView = LayoutInflater.from(getContext()).inflate(R.layout.item_empty_view, (ViewGroup) listView.getParent(), false);
		ImageView emptyIcon = (ImageView) emptyView.findViewById(R.id.empty_view_icon);
		TextView message = (TextView) emptyView.findViewById(R.id.empty_view_message);
		Button goShoppingBtn = (Button) emptyView.findViewById(R.id.empty_go_shopping_btn);

		emptyIcon.setImageResource(2130837752);
		message.setText(2131099786);
		goShoppingBtn.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		((ViewGroup) listView.getParent()).addView(emptyView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
		));

		// The adapter and the empty view are ready before the superclass's onViewCreated runs.
		listView.setAdapter(adapter);
		super.onViewCreated(view, savedInstanceState);
	}

}
