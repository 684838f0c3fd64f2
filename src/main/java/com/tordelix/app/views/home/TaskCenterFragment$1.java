package com.tordelix.app.views.home;

import android.view.View;

/**
 * Handles taps on a row's action button. The button's tag is the row position set in getView.
 */
class TaskCenterFragment$1 implements View.OnClickListener {
	final TaskCenterFragment fragment;
	
	TaskCenterFragment$1(TaskCenterFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        ((TaskCenterPresenter) this.fragment.presenter).onTaskClicked(position);
    }
}
