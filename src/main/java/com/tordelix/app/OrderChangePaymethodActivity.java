/*
 * Changes an order's payment method by hosting PayMethodFragment for the order number carried in
 * "extra.orderNo". A broadcast receiver for "intent_action.wx_pay_result" is registered in
 * onCreate and unregistered in onDestroy, and it receives this activity. syncWeixinResult submits
 * the WeChat result held by the fragment to OrderApi.changePaymethod.
 */
package com.tordelix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.tordelix.app.net.api.OrderApi;
import com.tordelix.app.net.api.PayMethod;
import com.tordelix.app.net.model.AddOrderResult;
import com.tordelix.app.views.PayMethodFragment;

public class OrderChangePaymethodActivity extends BaseActionBarActivity {

	View container;
	
	String orderNo;
	
	private PayMethodFragment paymentFragment;
	
	private BroadcastReceiver payResultReceiver = new WxPayResultReceiver(this);
	
	/**
	 * Builds the launching intent; onCreate reads the order number back under the same key.
	 */
	public static Intent createIntent(Context context, String orderNo) {
		Intent intent = new Intent(context, OrderChangePaymethodActivity.class);
		intent.putExtra("extra.orderNo", orderNo);
		
		return intent;
	}
	
	/**
	 * Does nothing until the fragment holds a WeChat result. Once it does, the payment content is
	 * hidden and a progress dialog shows the sync message. The result's pay data is then sent with
	 * PayMethod.WEIXIN, and the value returned is given to the application's addRequest.
	 */
	final void syncWeixinResult() {
		AddOrderResult.WeixinResult result = paymentFragment.getWeixinResult();
		
		if (result != null) {
			container.setVisibility(View.INVISIBLE);
			
			setTitle(R.string.change_paymethod_sync_result);
			
			showProgressDialog(getString(R.string.change_paymethod_sync_result), false);
			
			com.android.a.p request = OrderApi.changePaymethod(orderNo
					, PayMethod.WEIXIN
					, result.getPayData()
					, new SyncResultCallback(this));
			
			TordeLixApplication.getInstance().addRequest(request);
		}
	}
	
	@Override
	protected void onLeftButtonClick() {
		onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.order_change_paymethod_label);
		setLeftButton(R.drawable.title_button_back, R.drawable.bg_actionbar_item);
		
		container = findViewById(R.id.base_container);
		
		orderNo = getIntent().getStringExtra("extra.orderNo");
		
		paymentFragment = PayMethodFragment.newInstance(orderNo, false);
		
		getSupportFragmentManager().beginTransaction()
			.replace(R.id.base_container, paymentFragment)
			.commit();
		
		IntentFilter intentFilter = new IntentFilter("intent_action.wx_pay_result");
		registerReceiver(payResultReceiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, matching the registration in onCreate.
		unregisterReceiver(payResultReceiver);
		super.onDestroy();
	}
}
