package com.tordelix.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * A box with login and close buttons, each handled by a listener that holds this activity. On the
 * first onResume the box scales from 40% to full size and fades in over 400 ms with an overshoot.
 */
public class TabBoxActivity extends Activity {

	private RelativeLayout boxLayout;
	private Button loginButton;
	private Button closeButton;
	
	/**
	 * Cleared after the first animation, so later resumes, for example returning from another
	 * screen, do not play it again.
	 */
	private boolean animationPending = true;

    private void bindClickListeners() {
        boxLayout.setOnClickListener(new BoxLayoutClickListener(this));
        
        loginButton.setOnClickListener(new BoxLoginClickListener(this));

        closeButton.setOnClickListener(new BoxCloseClickListener(this));
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_box);
		
		boxLayout = (RelativeLayout) findViewById(R.id.layout_tab_box);
		loginButton = (Button) findViewById(R.id.btn_tab_login);
		closeButton = (Button) findViewById(R.id.btn_tab_close);
		
		bindClickListeners();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (animationPending) {
			//动画
			AnimatorSet animators = new AnimatorSet();
			animators.playTogether(
					ObjectAnimator.ofFloat(boxLayout, "scaleX", 0.4f, 1),
					ObjectAnimator.ofFloat(boxLayout, "scaleY", 0.4f, 1),
					ObjectAnimator.ofFloat(boxLayout, "alpha", 0, 1)
					);
			animators.setInterpolator(new OvershootInterpolator());
			animators.setDuration(400).start();
			
			animationPending = false;
		}
	}
}
