package com.tordelix.app.views.comment;

import com.tordelix.app.widget.LoadListViewProxy$OnLoadListener;

/**
 * Load-more trigger: the presenter's endRefresh requests the page at its currentPage.
 */
class UserCommentsActivity$3
    implements LoadListViewProxy$OnLoadListener
{

    final UserCommentsActivity activity;

    UserCommentsActivity$3(UserCommentsActivity usercommentsactivity)
    {
        activity = usercommentsactivity;
    }

    @Override
    public void onLoadMore()
    {
        ((UserCommentsPresenter)activity.presenter).endRefresh();
    }
}
