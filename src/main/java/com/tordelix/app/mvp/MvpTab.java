package com.tordelix.app.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.tordelix.app.views.TabMainActivity$Tab;

/**
 * Tab form of MvpFragment. The presenter is created once in onViewCreated and reattached each time
 * the tab's view is recreated.
 */
public abstract class MvpTab<V extends MvpView, P extends MvpPresenter<V>> extends TabMainActivity$Tab implements MvpView {

    public P presenter;

    @Override
    public Context getContext() {
        // Needs the tab to be attached, since getActivity returns null otherwise.
        return getActivity().getApplicationContext();
    }

    protected abstract P createPresenter();

    /**
     * Look of the tab's loading, error and empty states. A tab overrides the ones it customises;
     * 0 means no drawable, null no text or view of its own.
     */
    public int getLoadingIconRes() {
        return 0;
    }

    public int getLoadingMessageIconRes() {
        return 0;
    }

    public View createLoadingView(Context context) {
        return null;
    }

    public int getErrorIconRes() {
        return 0;
    }

    public int getErrorBackgroundRes() {
        return 0;
    }

    public String getErrorMessage(Context context) {
        return null;
    }

    public int getEmptyIconRes() {
        return 0;
    }

    public int getEmptyBackgroundRes() {
        return 0;
    }

    public String getEmptyMessage(Context context) {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.destroy(getRetainInstance());
    }

    @Override
    public void onPause() {
        presenter.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    public void onStop() {
        presenter.onStop();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter == null) {
            presenter = createPresenter();
        }
        // Unchecked cast: the subclass must implement V.
        presenter.attachView((V) this);
    }
}
