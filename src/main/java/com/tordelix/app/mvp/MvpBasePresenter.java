/*
 * Presenter base that holds its view only through a weak reference, so the presenter cannot keep a
 * finished view alive. Its lifecycle hooks are empty for subclasses to fill.
 */
package com.tordelix.app.mvp;

import java.lang.ref.WeakReference;

public abstract class MvpBasePresenter<V extends MvpView> implements MvpPresenter<V> {
    private WeakReference<V> viewRef;

    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    public boolean isViewAttached() {
        // False before attachView, after destroy, or once the view has been garbage-collected.
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public void destroy(boolean retainInstance) {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public V getView() {
        // Throws NullPointerException before attachView or after destroy, and returns null if the
        // view was collected. Check isViewAttached first.
        return viewRef.get();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

}
