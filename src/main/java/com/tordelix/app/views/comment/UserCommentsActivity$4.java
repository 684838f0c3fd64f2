package com.tordelix.app.views.comment;

import android.widget.AbsListView;

/**
 * Registered through the proxy's addScrollListener rather than set directly on the list.
 */
class UserCommentsActivity$4 implements AbsListView.OnScrollListener {

	final UserCommentsActivity activity;
	/**
	 * Starts at 0, so scrolling that stays on row 0 never reaches the button.
	 */
	private int lastFirstVisibleItem;

	UserCommentsActivity$4(UserCommentsActivity activity){
		super();
		this.activity = activity;
		lastFirstVisibleItem = 0;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState){
	}

	// The floating button is only told when the first visible item changes
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
		if (lastFirstVisibleItem != firstVisibleItem) {
			lastFirstVisibleItem = firstVisibleItem;
			activity.fab.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
