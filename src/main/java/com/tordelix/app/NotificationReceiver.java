/*
 * Receives two broadcasts that carry a WishNotify extra: one posts a notification through
 * WishNotification, and the other opens the goods or activity page that the notice refers to.
 * openNotification starts the page in a new task. When the app is not in the foreground, it also
 * attaches an Intent for SplashActivity under the key "extra.back_to_intent".
 */
package com.tordelix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tordelix.app.net.model.WishNotify;
import com.tordelix.app.views.SplashActivity;
import com.tordelix.app.views.goods.ActivityGoods;
import com.tordelix.app.views.goods.GoodsDetailActivity;

/**
 * 消息通知广播接收者
 * 
 */
public class NotificationReceiver extends BroadcastReceiver {

	/**
	 * 跳转至相关内容页面
	 * 
	 * @param context
	 * @param wishNotify
	 *            消息提醒
	 */
	private void openNotification(final Context context, WishNotify wishNotify) {
		// The foreground check decides only whether the SplashActivity intent is attached; both
		// branches open the same page, and types other than GOODS and ACTIVITY open nothing.
		if (TordeLixApplication.getInstance().isAppInForeground()) {
			switch (wishNotify.getType()) {
			case GOODS:
				// The id is narrowed to int for the goods detail intent.
				Intent detailIntent = GoodsDetailActivity.createIntentById(context, (int) wishNotify.getId(), "");
				// A receiver's context is not an activity, so NEW_TASK is required to start one
				// from it.
				detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(detailIntent);
				break;
			case ACTIVITY:
				Intent activityIntent = ActivityGoods.newIntent(context, wishNotify.getId(), "");
				activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(activityIntent);
				break;
			}
		} else {
			switch (wishNotify.getType()) {
			case GOODS:
				Intent detailIntent = GoodsDetailActivity.createIntentById(context, (int) wishNotify.getId(), "");
				detailIntent.putExtra("extra.back_to_intent", new Intent(context.getApplicationContext(), SplashActivity.class));
				detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(detailIntent);
				break;
			case ACTIVITY:
				Intent activityIntent = ActivityGoods.newIntent(context, wishNotify.getId(), "");
				activityIntent.putExtra("extra.back_to_intent", new Intent(context.getApplicationContext(), SplashActivity.class));
				activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(activityIntent);
				break;

			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// 显示愿望单提醒通知
		if ("intent.action.add_wish_notify".equals(action)) {
			// Both actions read the notice from the same extra key.
			WishNotify wishNotify = intent.getParcelableExtra("intent.extra.wish_notify");
			WishNotification wishNotification = new WishNotification(context);
			wishNotification.showNotification(wishNotify);
		}
		// 跳转至通知对应的页面
		if ("intent.action.wish_notify".equals(action)) {
			WishNotify wishNotify = intent.getParcelableExtra("intent.extra.wish_notify");
			// A notice without a type opens nothing.
			if (wishNotify.getType() != null) {
				openNotification(context, wishNotify);
			}
		}

	}

}
