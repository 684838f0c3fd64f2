/*
 * Lists the available coupons and lets the user set one of them on the cart or clear the cart's
 * coupon. A redeemed gift code sets RESULT_OK and reloads the list. Every request is tagged so
 * onDestroy can cancel it. A successful cart change sets RESULT_OK and closes the screen; a failed
 * one keeps the screen open for another try.
 */
package com.tordelix.app.views.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.net.api.CouponApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.Coupon;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.views.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Coupon choice at checkout: lists the available coupons. Taking one makes it the cart's coupon,
 * "don't use" cancels the cart's coupon (both through the cart's coupon setting, cart_bonus), and
 * the title button redeems a gift code. Any change ends with RESULT_OK so the cart reloads its sums.
 */
public class UseCouponActivity extends BaseFragmentActivity {

    /**
     * The adapter holds this same list. loadCoupons refills it in place and then notifies the
     * adapter, so list positions match adapter rows.
     */
    private List<Coupon> coupons = new ArrayList<Coupon>();
    private CouponListListFragment$CouponAdapter adapter;
    private ListView listView;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_coupon);
        setTitle(R.string.use_coupon_title);
        getTitleView().setRightTitle(getString(R.string.redeem), R.drawable.ic_panel_bg_left);

        listView = (ListView) findViewById(R.id.lv_use_coupon);
        emptyText = (TextView) findViewById(R.id.tv_use_coupon_empty);
        adapter = new CouponListListFragment$CouponAdapter(this, coupons, CouponListActivity$CouponType.AVAILABLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes coupons directly, because the adapter draws exactly
                // this list.
                setCartCoupon(coupons.get(position).getId());
            }
        });
        findViewById(R.id.btn_coupon_not_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty id means "no coupon" for setCartCoupon.
                setCartCoupon("");
            }
        });

        loadCoupons();
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    protected void onTitleRightClick() {
        // Request code 100 is the only one onActivityResult handles.
        startActivityForResult(new Intent(this, RedeemCouponActivity.class), 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // A redeemed code changes which coupons exist, so the caller is told to reload even if
            // the user then leaves without picking one.
            setResult(RESULT_OK);
            loadCoupons();
        }
    }

    final void loadCoupons() {
        showProgress("", true);
        Request request = CouponApi.getCoupons(CouponListActivity$CouponType.AVAILABLE, new RequestCallback<Coupon[]>() {
            @Override
            public void onSuccess(Coupon[] result) {
                dismissProgress();
                coupons.clear();
                coupons.addAll(Arrays.asList(result));
                adapter.notifyDataSetChanged();
                // A successful load that returns no coupons shows the empty text instead of the
                // list.
                emptyText.setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);
                listView.setVisibility(coupons.isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onError(int code, String message) {
                dismissProgress();
                showToast(message, Toast.LENGTH_SHORT);
                // After a failed load the previous list stays on screen. The empty text appears
                // only if nothing had been loaded before.
                emptyText.setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onUnknownError() {
                dismissProgress();
                showToastResource(R.string.net_unknown_error, Toast.LENGTH_SHORT);
                emptyText.setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        TordeLixApplication.getInstance().addToRequestQueue(request, "coupon.use_list");
    }

    /**
     * An empty id leaves the cart without a coupon.
     */
    final void setCartCoupon(String couponId) {
        showProgress("", false);
        // The same request serves both cases: a real id sets that coupon on the cart, and an empty
        // id clears it.
        Request request = CouponApi.cancelBonusCoupon(couponId, new RequestCallback<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult result) {
                dismissProgress();
                // The screen closes only after the server accepts the change.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(int code, String message) {
                dismissProgress();
                // On failure the screen stays open, so the user can pick again.
                showToast(message, Toast.LENGTH_SHORT);
            }

            @Override
            public void onUnknownError() {
                dismissProgress();
                showToastResource(R.string.net_unknown_error, Toast.LENGTH_SHORT);
            }
        });
        request.setRetryPolicy(TordeLixApplication.getRetryPolicy());
        TordeLixApplication.getInstance().addToRequestQueue(request, "coupon.use_cancel");
    }

    @Override
    protected void onDestroy() {
        // Both tags must match the ones used in loadCoupons and setCartCoupon.
        TordeLixApplication.getInstance().cancelAll("coupon.use_list");
        TordeLixApplication.getInstance().cancelAll("coupon.use_cancel");
        super.onDestroy();
    }
}
