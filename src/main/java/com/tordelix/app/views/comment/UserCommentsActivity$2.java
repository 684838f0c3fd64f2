package com.tordelix.app.views.comment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-down from the list start asks the presenter to reload, starting again from page 1.
 */
class UserCommentsActivity$2
    implements PullToRefreshBase.OnRefreshListener<ListView>
{

    final UserCommentsActivity activity;

    UserCommentsActivity$2(UserCommentsActivity usercommentsactivity)
    {
        activity = usercommentsactivity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> pulltorefreshbase)
    {
        ((UserCommentsPresenter)activity.presenter).refresh();
    }
}
