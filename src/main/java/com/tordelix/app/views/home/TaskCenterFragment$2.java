package com.tordelix.app.views.home;

import com.tordelix.app.views.share.ShareProgressFragment;

class TaskCenterFragment$2 implements ShareProgressFragment.OnProgressListener {
    final TaskCenterFragment fragment;

    TaskCenterFragment$2(TaskCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReady() {
        // Guard, because the listener can fire after this fragment has already been removed. The
        // "task_center" back stack entry lets back restore it.
        if (this.fragment.isAdded()) {
            this.fragment.getFragmentManager().beginTransaction().addToBackStack("task_center").remove(this.fragment).commit();
        }
    }

    @Override
    public void onFailed() {
    }
}
