package com.tordelix.app.views.comment;

import android.view.View;

/**
 * Floating button tap scrolls smoothly to the top, or refreshes when already there.
 */
class UserCommentsActivity$1 implements View.OnClickListener{

	final UserCommentsActivity activity;

	UserCommentsActivity$1(UserCommentsActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View view){
		activity.scrollToTop(true);
	}
}
