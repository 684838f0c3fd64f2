/*
 * Activity base that creates its presenter in onCreate, attaches itself as the view and forwards
 * lifecycle callbacks. Start and resume reach the presenter after the superclass call. Pause and
 * stop reach it before the superclass call, so the presenter sees the activity running in both
 * directions.
 */
package com.tordelix.app.mvp;

import android.content.Context;
import android.os.Bundle;

import com.tordelix.app.views.BaseFragmentActivity;

public abstract class MvpActivity<V extends MvpView, P extends MvpPresenter<V>> extends BaseFragmentActivity implements MvpView {

    public P presenter;

    @Override
    public Context getContext() {
        // Returns the application context, so anything that keeps this context does not keep the
        // activity.
        return getApplicationContext();
    }

    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        // Unchecked cast: the concrete subclass must implement V.
        presenter.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Always passes false, because an activity does not retain its presenter.
        presenter.destroy(false);

    }

    @Override
    protected void onPause() {
        presenter.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    protected void onStop() {
        presenter.onStop();
        super.onStop();
    }
}
