package com.tordelix.app.views;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.ui.TitleView;
import com.tordelix.app.views.supportchat.SupportChatWindow;

/**
 * Preference screen with the app's TitleView placed above the list and the app's page transitions.
 */
public class BasePreferencesActivity extends PreferenceActivity {

	private Toast toast;

	private TitleView titleView;

	/**
	 * The first setTitle call sends the current title to titleView. A manifest label resource
	 * (non-zero labelRes) then replaces it. If the component is not found, the first title stays.
	 */
	private void initTitle() {
		setTitle(getTitle());
		try {
			final ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), 0);
			int labelResource = info.labelRes;
			if (labelResource != 0)
				setTitle(labelResource);
		} catch (PackageManager.NameNotFoundException e) {
		}

		View content = (View) findViewById(android.R.id.content).getParent();
		content.setBackgroundResource(R.drawable.bg_page);
	}

	protected void onTitleBackClick() {

	}

	public void setTitleBarState(int type, int imageId) {
		titleView.setLeftButton(type, imageId);
	}

	protected void onTitleMiddleClick() {

	}

	protected void onTitleRightClick() {

	}

	/**
	 * While sync is enabled, every touch is consumed and only tells SupportChatWindow to hide, so
	 * the screen gets no touches in that state.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = false;
		if (TordeLixApplication.getInstance().isSyncEnabled()) {
			Intent intent = new Intent(this, SupportChatWindow.class);
			intent.setAction("intent.action.hide");
			startService(intent);
			result = true;
		} else {
			result = super.dispatchTouchEvent(ev);
		}

		return result;
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate, because PreferenceActivity sets its content view there.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		View view = getLayoutInflater().inflate(R.layout.title_widget, null);

		View listView = findViewById(android.R.id.list);
		ViewGroup parentView = (ViewGroup) listView.getParent();
		// The title goes in at index 0. The list's top margin grows by title_height so the title
		// does not cover it. This is done only for FrameLayout and RelativeLayout parents.
		parentView.addView(view, 0);
		if (parentView instanceof FrameLayout) {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) listView.getLayoutParams();
			layoutParams.topMargin += getResources().getDimensionPixelSize(R.dimen.title_height);
			layoutParams.gravity = Gravity.TOP;
			listView.setLayoutParams(layoutParams);

		} else if (parentView instanceof RelativeLayout) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
			layoutParams.topMargin += getResources().getDimensionPixelSize(R.dimen.title_height);
			listView.setLayoutParams(layoutParams);
		}

		titleView = (TitleView) findViewById(R.id.titlebarView);
		// The callbacks cross their names: onRightClick calls onTitleMiddleClick and
		// onContentClick calls onTitleRightClick.
		titleView.setOnTitleClickListener(new TitleView.OnTitleClickListener() {

			@Override
			public void onRightClick() {
				onTitleMiddleClick();
			}

			@Override
			public void onLeftClick() {
				onTitleBackClick();
			}

			@Override
			public void onContentClick() {
				onTitleRightClick();
			}
		});

		// Runs last because the setTitle overrides write to titleView, which is null until it is
		// found above.
		initTitle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		((TordeLixApplication) getApplication()).resumeIfPending();
	}

	@Override
	protected void onStop() {
		if (toast != null) {
			toast.cancel();
		}
		((TordeLixApplication) getApplication()).onAppForeground();
		super.onStop();
	}

	/**
	 * The title overrides go to titleView, not the window title, and fail before onCreate has set
	 * titleView.
	 */
	@Override
	public void setTitle(int titleId) {
		titleView.setTitle(titleId);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setTitle(title);
	}

	@Override
	public void setTitleColor(int textColor) {
		titleView.setTitleColor(textColor);
	}

	public void setTitleContent(View contentView) {
		titleView.setTitleContent(contentView);
	}

	/**
	 * Every launch overload uses the same push-left animation, while onBackPressed uses the
	 * push-right pair.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@TargetApi(16)
	@Override
	public void startActivity(Intent intent, Bundle options) {
		super.startActivity(intent, options);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@TargetApi(16)
	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}
