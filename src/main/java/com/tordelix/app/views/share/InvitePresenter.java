/*
 * Loads the invite rule, chains a statistics request after it, and supplies share strings from the
 * presenter's data. refresh starts the rule request with this presenter as callback; onDataLoaded
 * hands the rule to the base class and then asks for statistics, so showInviteData gets the rule
 * alongside them.
 */
package com.tordelix.app.views.share;

import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.mvp.MvpLcePresenter;
import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.net.api.InviteApi;
import com.tordelix.app.net.model.InviteRule;
import com.tordelix.app.net.model.InviteStatistics;

public class InvitePresenter extends MvpLcePresenter<InvitePresenter.InviteView, InviteRule>
{
    private void requestRule(final InviteRule rule)
    {
        TordeLixApplication.getInstance().addToRequestQueue(InviteApi.getInviteStatistics(new RequestCallback<InviteStatistics>()
        {
            @Override
            public void onDataLoaded(InviteStatistics statistics)
            {
                // The view may have detached while the request ran, so the result is dropped when
                // getView returns null.
                if (InvitePresenter.this.getView() != null)
                {
                    InvitePresenter.this.getView().showInviteData(rule, statistics);
                }
            }
        }));
    }

    @Override
    public void onDataLoaded(InviteRule rule)
    {
        super.onDataLoaded(rule);
        // Statistics are requested only after a rule arrives, and that rule is captured for the
        // callback.
        requestRule(rule);
    }

    @Override
    public void refresh()
    {
        executeRequest(InviteApi.getInviteRule(this));
    }

    public String getShareTitle()
    {
        if ((this.data != null) && (this.data.getShareMessage() != null))
            return this.data.getShareMessage().getTitle();
        // Falls back to a string resource when no data or share message exists; this path needs an
        // attached view for its context.
        return ((InvitePresenter.InviteView)getView()).getContext().getString(2131100349);
    }

    public String getShareText()
    {
        if ((this.data != null) && (this.data.getShareMessage() != null))
            return this.data.getShareMessage().getMessage();
        return ((InvitePresenter.InviteView)getView()).getContext().getString(2131100348);
    }

    public String getShareUrl()
    {
        if ((this.data != null) && (this.data.getShareMessage() != null))
            return this.data.getShareMessage().getUrl();
        // Without a share message the URL is an empty string, so earlier shares carry no link.
        return "";
    }

    public static abstract interface InviteView
            extends MvpLceView<InviteRule>
    {
        public abstract void showInviteData(InviteRule rule, InviteStatistics statistics);
    }
}
