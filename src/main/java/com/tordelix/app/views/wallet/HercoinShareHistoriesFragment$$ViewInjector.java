/*
 * Binds the fragment's list and to-top button views from the given source and routes the button's
 * clicks to the fragment's scrollToTop, through ButterKnife's Injector interface; reset clears the
 * two view fields again.
 */
package com.tordelix.app.views.wallet;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import com.tordelix.app.widget.FloatingActionButton;

public class HercoinShareHistoriesFragment$$ViewInjector<T extends HercoinShareHistoriesFragment>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted description if the id is absent, and castView
        // fails if the view is not a RecyclerView, so the layout must contain both views.
        target.listView = ((RecyclerView) finder.castView((View) finder.findRequiredView(source, 2131558688, "field 'mListView'"), 2131558688, "field 'mListView'"));
        View view = (View) finder.findRequiredView(source, 2131558574, "field 'mTotopBtn' and method 'onToTopClicked'");
        target.toTopButton = ((FloatingActionButton) finder.castView(view, 2131558574, "field 'mTotopBtn'"));
        // Clicks go through DebouncingOnClickListener, so a burst of taps triggers a single
        // scroll.
        view.setOnClickListener(new ToTopClickListener(this, target));
    }

    @Override
    public void reset(T target) {
        target.listView = null;
        target.toTopButton = null;
    }

    private static class ToTopClickListener extends DebouncingOnClickListener {
        final HercoinShareHistoriesFragment$$ViewInjector injector;
        final HercoinShareHistoriesFragment target;

        ToTopClickListener(HercoinShareHistoriesFragment$$ViewInjector injector, HercoinShareHistoriesFragment target)
        {
            this.injector = injector;
            this.target = target;
        }

        @Override
        public void doClick(View view)
        {
            this.target.scrollToTop();
        }
    }
}
