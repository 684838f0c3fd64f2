/*
 * Wires HercoinBoughtHistoriesFragment to its layout for ButterKnife: inject looks up the list and
 * the to-top button in the given source, stores them in the fragment's fields and routes button
 * clicks to scrollToTop, while reset clears the fields again.
 */
package com.tordelix.app.views.wallet;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import com.tordelix.app.widget.FloatingActionButton;

public class HercoinBoughtHistoriesFragment$$ViewInjector<T extends HercoinBoughtHistoriesFragment>implements ButterKnife.Injector<T>
{
    public void inject(ButterKnife.Finder finder, final T t, Object source) {
        t.recyclerView = (RecyclerView)finder.castView(finder.findRequiredView(source, 2131558688, "field 'mListView'"), 2131558688, "field 'mListView'");
        // The button view is kept in a local so that the same instance receives both the field
        // assignment and the click listener.
        View view = finder.findRequiredView(source, 2131558574, "field 'mTotopBtn' and method 'onToTopClicked'");
        t.toTopButton = (FloatingActionButton)finder.castView(view, 2131558574, "field 'mTotopBtn'");
        view.setOnClickListener(new ToTopClickListener(this, t));
    }
    
    /**
     * Only the two fields are cleared; the click listener stays on the view.
     */
    public void reset(final T t) {
        t.recyclerView = null;
        t.toTopButton = null;
    }

    /**
     * ButterKnife's debouncing click handler drops rapid repeat clicks and calls the fragment's
     * scrollToTop for the rest.
     */
    private static class ToTopClickListener
            extends DebouncingOnClickListener
    {
        final HercoinBoughtHistoriesFragment$$ViewInjector injector;
        final HercoinBoughtHistoriesFragment fragment;
    
        ToTopClickListener(final HercoinBoughtHistoriesFragment$$ViewInjector injector, final HercoinBoughtHistoriesFragment fragment) {
            this.injector = injector;
            this.fragment = fragment;
        }
    
        @Override
        public void doClick(final View view) {
            this.fragment.scrollToTop();
        }
    }
}
