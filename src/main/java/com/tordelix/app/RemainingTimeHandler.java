/*
 * Counts down to an end time by posting message 0 to itself every interval and passing the
 * remaining milliseconds to a weakly held callback. Call setDuration before start; start delivers
 * the first tick at once.
 */
package com.tordelix.app;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class RemainingTimeHandler extends Handler {
	private long endTime;

	/**
	 * Delay between ticks in milliseconds, set by the constructor.
	 */
	public long interval = 1000;
	
	/**
	 * Held weakly, so once the callback is collected no further tick is posted.
	 */
	private WeakReference<RemainingTimeCallback> callbackRef;
	
	public RemainingTimeHandler(RemainingTimeCallback callback, long interval) {
		callbackRef = new WeakReference<RemainingTimeCallback>(callback);
		this.interval = interval;
	}

	/**
	 * 开始倒计时
	 */
	public void start() {
		// Clearing pending ticks first stops repeated start calls from running two chains.
		removeMessages(0);
		sendEmptyMessage(0);
	}

	/**
	 * 设置持续时间
	 * 
	 * @param duration
	 */
	public void setDuration(long duration) {
		this.endTime = System.currentTimeMillis() + duration;
	}

	/**
	 * 停止倒计时
	 */
	public void stop() {
		removeMessages(0);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			long duration = endTime - System.currentTimeMillis();
			RemainingTimeCallback callback = callbackRef.get();
			if(null != callback){
				callback.onTick(duration);
				// The last tick reports zero or less and posts nothing more; 2500 ms at 1000 ms
				// steps gives roughly 2500, 1500, 500, then -500.
				if (duration > 0) {
					sendEmptyMessageDelayed(0, interval);
				}
			}
			break;
		}
	}
	
	public interface RemainingTimeCallback{
		public void onTick(long remainingTime);
	}
	
}
