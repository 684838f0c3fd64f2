/*
 * A started, unbound Android service that runs background network syncs and uploads. Callers use
 * the static start methods, which put an action constant and its extras on an explicit intent.
 * onStartCommand matches that action and calls one private method, which builds a request from an
 * API class and adds it to the application's request queue. Responses that other screens need come
 * back through callback objects built once in the constructor, and those callbacks post events on
 * EventBus; the other requests are queued with a null callback or none at all.
 */
package com.tordelix.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.android.volley.Request;
import com.tordelix.app.DeviceConstant;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.location.GetCityByIpTask;
import com.tordelix.app.net.api.AccountApi;
import com.tordelix.app.net.api.BehaviorApi;
import com.tordelix.app.net.api.BehaviorApi.BrowsedType;
import com.tordelix.app.net.api.CartApi;
import com.tordelix.app.net.api.MessageApi;
import com.tordelix.app.net.api.OrderApi;
import com.tordelix.app.net.api.SignApi;
import com.tordelix.app.net.api.SystemApi;
import com.tordelix.app.net.api.SystemApi.DeviceInfoBuilder;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.CartGoodsCount;
import com.tordelix.app.net.model.MessageBadge;
import com.tordelix.app.net.model.OrdersBadge;
import com.tordelix.app.net.model.SignStatistics;
import com.tordelix.app.net.model.UploadInfoResult;
import com.tordelix.app.net.model.UserInfo;
import com.tordelix.app.net.model.WishNotify;
import com.tordelix.app.util.DeviceUtils;
import com.tordelix.app.util.LocationHelp;
import com.tordelix.app.util.Utils;

public class SyncService extends Service {
	/**
	 * One callback per response type, created once and reused for every request of that kind while
	 * this service instance lives. Each callback keeps a reference back to this service.
	 */
	private RequestCallback<UploadInfoResult> uploadInfoCallback;
	private RequestCallback<CartGoodsCount> cartCountCallback;
	private RequestCallback<SignStatistics> signStatusCallback;
	private RequestCallback<OrdersBadge> ordersBadgeCallback;
	private RequestCallback<MessageBadge> messageBadgeCallback;
	private RequestCallback<UserInfo> userInfoCallback;
	private RequestCallback<WishNotify> wishNotifyCallback;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so the service is reached only through startService intents.
		return null;
	}

	public SyncService() {
		// The callbacks are made here rather than per request, so repeated syncs reuse the same
		// objects.
		uploadInfoCallback = new UploadInfoCallback(this);
		cartCountCallback = new CartCountCallback(this);
		signStatusCallback = new SignStatusCallback(this);
		ordersBadgeCallback = new OrdersBadgeCallback(this);
		messageBadgeCallback = new MessageBadgeCallback(this);
		userInfoCallback = new UserInfoCallback(this);
		wishNotifyCallback = new WishNotifyCallback(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent can be null when the system restarts the service. In that case no work is
		// done.
		if (intent != null) {
			String action = intent.getAction();
			// An unknown or missing action matches no branch and is ignored.
			if (ACTION_UPLOAD_INFO.equals(action)) {
				// The device id is read from DeviceConstant and not from the intent; only the
				// token travels as an extra.
				uploadInfo(DeviceConstant.deviceId,
						intent.getStringExtra(EXTRA_DEVICE_TOKEN));
			} else if (ACTION_SYNC_CART_COUNT.equals(action)) {
				syncCartCount();
			} else if (ACTION_SYNC_SIGN_STATUS.equals(action)) {
				syncSignStatus();
			} else if (ACTION_SYNC_ORDERS_BADGE.equals(action)) {
				syncOrdersBadge();
			} else if (ACTION_SYNC_MESSAGE_BADGE.equals(action)) {
				syncMessageBadge();
			} else if (ACTION_SYNC_USER_INFO.equals(action)) {
				syncUserInfo();
			} else if (ACTION_SYNC_UID.equals(action)) {
				syncUid();
			} else if (ACTION_UPLOAD_BROWSED_ACTIVITIES.equals(action)) {
				// The id array must be present, which the start methods ensure by always putting
				// it; an empty array is dropped by the upload method.
				long[] ids = intent.getLongArrayExtra(EXTRA_IDS);
				uploadBrowsedActivities(ids);
			} else if (ACTION_UPLOAD_BROWSED_GOODS.equals(action)) {
				long[] ids = intent.getLongArrayExtra(EXTRA_IDS);
				uploadBrowsedGoods(ids);
			} else if (ACTION_GET_LOCATION.equals(action)) {
				requestLocation();
			} else if (ACTION_UPLOAD_DEVICE_INFO.equals(action)) {
				// The extra must hold the exact name of a Type constant, which
				// startUploadDeviceInfo writes with name().
				DeviceInfoBuilder.Type type = DeviceInfoBuilder.Type
						.valueOf(intent
								.getStringExtra(EXTRA_UPLOAD_DEVICE_INFO_TYPE));
				uploadDeviceInfo(type);
			} else if (ACTION_REPORT_RATING_ALERT.equals(action)) {
				String id = intent.getStringExtra(EXTRA_RATING_ALERT_ID);
				// A missing clicked flag defaults to false.
				boolean clicked = intent.getBooleanExtra(
						EXTRA_RATING_ALERT_CLICKED, false);
				reportRatingAlert(id, clicked);
			} else if (ACTION_GET_WISH_NOTIFY.equals(action)) {
				syncWishNotify();
			} else if (ACTION_COUNT_XGPUSH_CLICK.equals(action)) {
				String msgId = intent.getStringExtra(EXTRA_XGPUSH_MSG_ID);
				countXgpushClick(msgId);
			}
		}
		// The superclass value is returned unchanged, so the platform's default restart behaviour
		// applies.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Builds a device-flow report from the current network type, the province, city and county
	 * last stored by LocationHandler, and the IMEI. A null callback is passed, so the response is
	 * not handled here.
	 */
	private void uploadDeviceInfo(DeviceInfoBuilder.Type type) {
		String networkType = Utils.getNetworkType(this);
		Request request = SystemApi.deviceFlow(new DeviceInfoBuilder(type,
				DeviceConstant.deviceId).setNetworkType(networkType)
				.setProvince(LocationHelp.getProvince(this))
				.setCity(LocationHelp.getCity(this))
				.setCounty(LocationHelp.getCounty(this))
				.setImei(DeviceUtils.getImei(this)), null);
		// Queued without a tag, so a later device-info upload never cancels an earlier one.
		TordeLixApplication.getInstance().addToRequestQueue(request);
	}

	private void countXgpushClick(String msgId) {
		Request request = BehaviorApi.countMsgClick(msgId);
		TordeLixApplication.getInstance().addToRequestQueue(request);
	}

	/**
	 * The response goes to UploadInfoCallback, which turns reported rewards into sticky award
	 * events.
	 */
	private void uploadInfo(String deviceId, String deviceToken) {
		Request request = SystemApi.bootRequest(deviceId, deviceToken,
				uploadInfoCallback);
		TordeLixApplication.getInstance().addToRequestQueue(request);
	}

	private void reportRatingAlert(String id, boolean clicked) {
		Request request = SystemApi.startMsgCallback(id, clicked);
		TordeLixApplication.getInstance().addToRequestQueue(request);
	}

	private void uploadBrowsedActivities(long[] ids) {
		// Returns without queuing when no ids were collected, so an empty browse list costs no
		// request.
		if (ids.length == 0) {
			return;
		}
		Request request = BehaviorApi.reportBehavior(BrowsedType.ACTIVITY, ids,
				null);
		TordeLixApplication.getInstance().addToRequestQueue(request);
	}

	private void uploadBrowsedGoods(long[] ids) {
		// Same empty-array guard as the activity upload, applied to the goods list.
		if (ids.length == 0) {
			return;
		}
		Request request = BehaviorApi.reportBehavior(BrowsedType.GOODS, ids,
				null);
		TordeLixApplication.getInstance().addToRequestQueue(request);
	}

	/**
	 * Each count and badge sync queues its request under a fixed tag and first cancels whatever is
	 * still queued under that tag, so a burst of start intents ends with one pending request of
	 * that kind.
	 */
	private void syncCartCount() {
		String tag = "syncservice.sync_cart_goods_count";
		// Cancelling must come before adding; with the order reversed, the fresh request would
		// match the tag and be cancelled too.
		TordeLixApplication.getInstance().cancelAll(tag);
		Request request = CartApi.getCartGoodsCount(cartCountCallback);
		TordeLixApplication.getInstance().addToRequestQueue(request, tag);
	}

	private void syncSignStatus() {
		String tag = "syncservice.sync_sign_status";
		TordeLixApplication.getInstance().cancelAll(tag);
		Request request = SignApi.getSignStatistics(signStatusCallback);
		TordeLixApplication.getInstance().addToRequestQueue(request, tag);
	}

	private void syncOrdersBadge() {
		String tag = "syncservice.sync_orders_badge";
		TordeLixApplication.getInstance().cancelAll(tag);
		Request request = OrderApi.getOrdersBadge(ordersBadgeCallback);
		TordeLixApplication.getInstance().addToRequestQueue(request, tag);
	}

	private void syncMessageBadge() {
		String tag = "syncservice.sync_message_badge";
		TordeLixApplication.getInstance().cancelAll(tag);
		Request request = MessageApi.getMessageBadge(messageBadgeCallback);
		TordeLixApplication.getInstance().addToRequestQueue(request, tag);
	}

	/**
	 * No tag is used here, so overlapping user-info syncs do not cancel one another, and each
	 * success posts its own event.
	 */
	private void syncUserInfo() {
		Request request = AccountApi.getUserInfo(userInfoCallback);
		TordeLixApplication.getInstance().addToRequestQueue(request);
	}

	/**
	 * The lookup result is delivered to a new LocationHandler, which stores the place for later
	 * device-info uploads.
	 */
	private void requestLocation() {
		GetCityByIpTask task = new GetCityByIpTask(this, new LocationHandler(
				this));
		task.execute();
	}

	private void syncUid() {
		// Both ids come from the private "preference" file. If either one is absent the sync is
		// skipped, so nothing is sent until both have been saved.
		SharedPreferences sp = getSharedPreferences("preference",
				Context.MODE_PRIVATE);
		String channelId = sp.getString("channel_id", null);
		String userId = sp.getString("user_id", null);
		if (channelId == null || userId == null) {
			return;
		}
		Request request = AccountApi.syncUid(channelId, userId);
		TordeLixApplication.getInstance().addToRequestQueue(request);
	}

	private void syncWishNotify() {
		// The response goes to WishNotifyCallback, which ignores a null body.
		Request request = SystemApi.getWishList(wishNotifyCallback);
		TordeLixApplication.getInstance().addToRequestQueue(request);
	}

	// intent
	public static final String ACTION_UPLOAD_INFO = "intent.action.upload_info";
	/**
	 * Action strings are compared in onStartCommand with equals, so each value must stay distinct.
	 * A changed value still works for callers that use the start methods, because they read the
	 * same constant.
	 */
	public static final String ACTION_SYNC_CART_COUNT = "intent.action.sync_cart_count";
	public static final String ACTION_SYNC_SIGN_STATUS = "intent.action.sync_signs_status";
	public static final String ACTION_SYNC_ORDERS_BADGE = "intent.action.sync_orders_badge";
	public static final String ACTION_SYNC_MESSAGE_BADGE = "intent.action.sync_message_badge";
	public static final String ACTION_SYNC_USER_INFO = "intent.action.sync_user_info";
	public static final String ACTION_SYNC_UID = "intent.action.sync_uid";
	public static final String ACTION_UPLOAD_BROWSED_ACTIVITIES = "intent.action.upload_browsed_activities";
	public static final String ACTION_UPLOAD_BROWSED_GOODS = "intent.action.upload_browsed_goods";
	public static final String ACTION_GET_LOCATION = "intent.action.get_location";
	public static final String ACTION_UPLOAD_DEVICE_INFO = "intent.action.upload_device_info";
	public static final String ACTION_REPORT_RATING_ALERT = "intent.action.report_rating_alert";
	public static final String ACTION_GET_WISH_NOTIFY = "intent.action.get_wish_notify";
	public static final String ACTION_COUNT_XGPUSH_CLICK = "intent.action.count_xgpush_click";

	// extra
	public static final String EXTRA_DEVICE_TOKEN = "intent.extra.device_token";
	/**
	 * Shared by both browsed-upload actions; the action, not this extra, decides whether
	 * activities or goods are reported.
	 */
	public static final String EXTRA_IDS = "intent.extra.ids";
	public static final String EXTRA_UPLOAD_DEVICE_INFO_TYPE = "intent.extra.upload_device_info_type";
	public static final String EXTRA_RATING_ALERT_ID = "intent.extra.rating_alert_id";
	public static final String EXTRA_RATING_ALERT_CLICKED = "intent.extra.rating_alert_clicked";
	/**
	 * Carries the push message id that onStartCommand hands to countXgpushClick.
	 */
	public static final String EXTRA_XGPUSH_MSG_ID = "intent.extra.jpush_msg_id";

	/**
	 * Each start method builds an explicit intent for this service with one action and its extras.
	 * Calling a start method while the service is running delivers another onStartCommand to the
	 * same instance, which reuses its callbacks.
	 */
	public static void startUploadInfo(Context context, String deviceToken) {
		Intent intent = new Intent(context, SyncService.class);
		intent.setAction(ACTION_UPLOAD_INFO);
		intent.putExtra(EXTRA_DEVICE_TOKEN, deviceToken);
		context.startService(intent);
	}

	public static void startSyncCartCount(Context context) {
		Intent intent = new Intent(context, SyncService.class);
		intent.setAction(ACTION_SYNC_CART_COUNT);
		context.startService(intent);
	}

	public static void startSyncSignStatus(Context context) {
		Intent intent = new Intent(context, SyncService.class);
		intent.setAction(ACTION_SYNC_SIGN_STATUS);
		context.startService(intent);
	}

	public static void startSyncOrdersBadge(Context context) {
		Intent intent = new Intent(context, SyncService.class);
		intent.setAction(ACTION_SYNC_ORDERS_BADGE);
		context.startService(intent);
	}

	public static void startSyncMessageBadge(Context context) {
		Intent intent = new Intent(context, SyncService.class);
		intent.setAction(ACTION_SYNC_MESSAGE_BADGE);
		context.startService(intent);
	}

	public static void startSyncUserInfo(Context context) {
		Intent intent = new Intent(context, SyncService.class);
		intent.setAction(ACTION_SYNC_USER_INFO);
		context.startService(intent);
	}

	public static void startSyncUid(Context context) {
		Intent intent = new Intent(context, SyncService.class);
		intent.setAction(ACTION_SYNC_UID);
		context.startService(intent);
	}

	/**
	 * The ids are stored as a long[] extra and read back with getLongArrayExtra. Callers should
	 * pass a non-null array, because the upload method reads its length directly.
	 */
	public static void startUploadBrowsedActivities(Context context, long[] ids) {
		Intent intent = new Intent(context, SyncService.class);
		intent.setAction(ACTION_UPLOAD_BROWSED_ACTIVITIES);
		intent.putExtra(EXTRA_IDS, ids);
		context.startService(intent);
	}

	public static void startUploadBrowsedGoods(Context context, long[] ids) {
		Intent intent = new Intent(context, SyncService.class);
		intent.setAction(ACTION_UPLOAD_BROWSED_GOODS);
		intent.putExtra(EXTRA_IDS, ids);
		context.startService(intent);
	}

	public static void startGetLocation(Context context) {
		Intent intent = new Intent(context, SyncService.class);
		intent.setAction(ACTION_GET_LOCATION);
		context.startService(intent);
	}

	public static void startUploadDeviceInfo(Context context,
			DeviceInfoBuilder.Type type) {
		Intent intent = new Intent(context, SyncService.class);
		intent.setAction(ACTION_UPLOAD_DEVICE_INFO);
		// The enum travels as its name string and is restored with valueOf in onStartCommand.
		intent.putExtra(EXTRA_UPLOAD_DEVICE_INFO_TYPE, type.name());
		context.startService(intent);
	}

	public static void startReportRatingAlert(Context context, String id,
			boolean clicked) {
		Intent intent = new Intent(context, SyncService.class);
		intent.setAction(ACTION_REPORT_RATING_ALERT);
		intent.putExtra(EXTRA_RATING_ALERT_ID, id);
		// Both values are read back together in onStartCommand and passed to reportRatingAlert.
		intent.putExtra(EXTRA_RATING_ALERT_CLICKED, clicked);
		context.startService(intent);
	}

	public static void startGetWishNotify(Context context) {
		Intent intent = new Intent(context, SyncService.class);
		intent.setAction(ACTION_GET_WISH_NOTIFY);
		context.startService(intent);
	}

	public static void startCountXgpushClick(Context context, String jpushMsgId) {
		Intent intent = new Intent(context, SyncService.class);
		intent.setAction(ACTION_COUNT_XGPUSH_CLICK);
		intent.putExtra(EXTRA_XGPUSH_MSG_ID, jpushMsgId);
		context.startService(intent);
	}
}
