/*
 * Dialog fragment base that creates its presenter lazily and attaches itself as the view whenever
 * the dialog asks for a layout inflater. It detaches in onDestroyView. Lifecycle callbacks are
 * forwarded in the same order as in the activity base.
 */
package com.tordelix.app.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.tordelix.app.views.BaseDialogFragment;

public abstract class MvpDialogFragment<V extends MvpView, P extends MvpPresenter<V>> extends BaseDialogFragment implements MvpView {

    public P presenter;

    @Override
    public Context getContext() {
        // Requires the fragment to be attached to an activity, or getActivity() returns null.
        return getActivity().getApplicationContext();
    }

    protected abstract P createPresenter();

    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.getLayoutInflater(savedInstanceState);
        // Created only once, so a retained dialog keeps the same presenter and its data when its
        // view is rebuilt.
        if (presenter == null) {
            presenter = createPresenter();
        }
        // Re-attached on every call, because destroy drops the view reference.
        presenter.attachView((V) this);
        return inflater;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The retain flag is passed on to the presenter.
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
}
