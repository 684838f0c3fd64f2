/*
 * Box-style screen with two buttons. It grows and fades in on its first resume. The left button
 * opens LoginActivity and closes the box; the right button or a tap on the root layout just closes
 * it. The click listeners are static classes that each hold the activity and call finish on it.
 */
package com.tordelix.app.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tordelix.app.R;
import com.tordelix.app.views.account.LoginActivity;

public class TabBoxActivity extends Activity {
	private Button leftButton, rightButton;
	private RelativeLayout rootLayout;
	/**
	 * Cleared after the entry animation, so returning from another screen does not replay it.
	 */
	private boolean firstResume = true;
	
	private void setListeners() {
		rootLayout.setOnClickListener(new BackgroundClickListener(this));
		leftButton.setOnClickListener(new LoginClickListener(this));
		rightButton.setOnClickListener(new CloseClickListener(this));
	}
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903114);
		rootLayout = (RelativeLayout) findViewById(R.id.layout_root);
		leftButton = (Button) findViewById(R.id.button_left);
		rightButton = (Button) findViewById(R.id.button_right);
		setListeners();
	}
	
	protected void onResume() {
		super.onResume();
		if (firstResume) {
			// Scale runs from 0.4 to full size and alpha from 0 to 1 together over 400 ms; the
			// overshoot interpolator makes the layout briefly pass full size before settling.
			AnimatorSet animSet = new AnimatorSet();
			animSet.playTogether(
					ObjectAnimator.ofFloat(rootLayout, "scaleX", 0.4f, 1.0f),
					ObjectAnimator.ofFloat(rootLayout,"scaleY", 0.4f, 1.0f),
					ObjectAnimator.ofFloat(rootLayout, "alpha", 0.0f, 1.0f));
			animSet.setInterpolator(new OvershootInterpolator());
			animSet.setDuration(400).start();
			firstResume = false;
		}
	}

	private static class BackgroundClickListener
		implements android.view.View.OnClickListener
	{

		final TabBoxActivity activity;

		BackgroundClickListener(TabBoxActivity tabboxactivity)
		{
			activity = tabboxactivity;
		}

		public void onClick(View view)
		{
			activity.finish();
		}
	}

	private static class LoginClickListener
		implements android.view.View.OnClickListener
	{

		final TabBoxActivity activity;

		LoginClickListener(TabBoxActivity tabboxactivity)
		{
			activity = tabboxactivity;
		}

		public void onClick(View view)
		{
			Intent intent = new Intent();
			intent.setClass(activity, LoginActivity.class);
			// The login screen is started before the box finishes, so the box is not left behind
			// under it.
			activity.startActivity(intent);
			activity.finish();
		}
	}

	private static class CloseClickListener
		implements android.view.View.OnClickListener
	{

		final TabBoxActivity activity;

		CloseClickListener(TabBoxActivity tabboxactivity)
		{
			activity = tabboxactivity;
		}

		public void onClick(View view)
		{
			activity.finish();
		}
	}
}
