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
