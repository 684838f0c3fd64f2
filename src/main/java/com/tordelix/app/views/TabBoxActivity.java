package com.tordelix.app.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tordelix.app.R;

/**
 * Popup with a login button. A tap on the background or on the right button closes it.
 */
public class TabBoxActivity extends Activity {
	private Button leftButton, rightButton;
	private RelativeLayout rootLayout;
	/**
	 * The entry animation plays only on the first resume, not when returning from another screen.
	 */
	private boolean firstResume = true;
	
	private void setListeners() {
		rootLayout.setOnClickListener(new TabBoxActivity$1(this));
		leftButton.setOnClickListener(new TabBoxActivity$2(this));
		rightButton.setOnClickListener(new TabBoxActivity$3(this));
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
			AnimatorSet animSet = new AnimatorSet();
			// Scales from 40% to full size while fading in, with an overshoot bounce over 400 ms.
			animSet.playTogether(
					ObjectAnimator.ofFloat(rootLayout, "scaleX", 0.4f, 1.0f),
					ObjectAnimator.ofFloat(rootLayout,"scaleY", 0.4f, 1.0f),
					ObjectAnimator.ofFloat(rootLayout, "alpha", 0.0f, 1.0f));
			animSet.setInterpolator(new OvershootInterpolator());
			animSet.setDuration(400).start();
			firstResume = false;
		}
	}
}
