/*
 * Supplies Fragment pages to a ViewPager through one FragmentTransaction, which instantiateItem or
 * destroyItem opens lazily and finishUpdate commits. Destroyed pages are detached rather than
 * removed and kept in a five-entry LRU cache keyed by fragment tag; a fragment is removed in the
 * open transaction only when the cache evicts or replaces it. instantiateItem reattaches a
 * fragment found under its generated tag and calls the subclass's getItem only when none exists.
 * setPrimaryItem keeps menu visibility on the current page only.
 */
package com.tordelix.app.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.view.View;

public abstract class BaseFragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;

    /**
     * Package-visible so FragmentCache can queue removals; it is null outside a begin-to-commit
     * cycle.
     */
    FragmentTransaction currentTransaction = null;

    private Fragment currentPrimaryItem = null;

    private LruCache<String, Fragment> fragmentCache = new FragmentCache(this, 5);

    public BaseFragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void startUpdate(View container) {
    }

    public abstract Fragment getItem(int position);

    /**
     * The tag combines the container id and the position; for example, id 42 and position 3 give
     * "android:switcher:42:3". instantiateItem looks fragments up by this tag.
     */
    protected String makeFragmentName(int viewId, int position) {
        return "android:switcher:" + viewId + ":" + position;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = (Fragment) object;
        String key = fragment.getTag();
        // A fragment without a tag gets the generated name so it still has a cache key.
        if (key == null) {
            key = makeFragmentName(container.getId(), position);
        }
        // Put before detaching; if the cache then holds more than five entries, the least recently
        // used is evicted and removed in this transaction.
        fragmentCache.put(key, fragment);
        currentTransaction.detach(fragment);
    }

    @Override
    public void finishUpdate(View container) {
        if (currentTransaction != null) {
            // Commits allowing state loss, then runs pending transactions at once so the next
            // findFragmentByTag sees fragments added here.
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public Object instantiateItem(View container, int position) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        String name = makeFragmentName(container.getId(), position);

        // LruCache.remove reports the entry with evicted false and a null new value, which
        // handleEntryRemoved ignores. The fragment therefore stays in the manager and is found and
        // reattached just below.
        fragmentCache.remove(name);
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            currentTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            currentTransaction.add(container.getId(), fragment,
                    makeFragmentName(container.getId(), position));
        }
        // New pages start with their menus hidden; setPrimaryItem turns the menu on for the
        // current page.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
        }
        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        View fragmentView = ((Fragment) object).getView();
        // The given view matches if it is the fragment's view or lies inside it
        for (Object current = view; current instanceof View; current = ((View) current)
                .getParent()) {
            if (current == fragmentView) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * No adapter state is saved, and restoreState ignores its argument.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Acts only when the primary page changes, hiding the old page's menu and showing the new
        // one.
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    // Keeps detached fragments; evicted or replaced ones are removed from the current transaction
    static class FragmentCache extends LruCache {

        final BaseFragmentPagerAdapter pagerAdapter;

        public FragmentCache(BaseFragmentPagerAdapter pagerAdapter,
                int maxSize) {
            super(maxSize);
            this.pagerAdapter = pagerAdapter;
        }

        protected void handleEntryRemoved(boolean evicted, String key,
                Fragment oldValue, Fragment newValue) {
            // Putting the same fragment again under its key leaves it alone because oldValue
            // equals newValue. The shown put and remove calls run only after currentTransaction
            // has been opened.
            if (evicted || (newValue != null && oldValue != newValue))
                ((BaseFragmentPagerAdapter) pagerAdapter).currentTransaction
                        .remove(oldValue);
        }

        @Override
        protected void entryRemoved(boolean evicted, Object key,
                Object oldValue, Object newValue) {
            handleEntryRemoved(evicted, (String) key, (Fragment) oldValue,
                    (Fragment) newValue);
        }
    }
}
