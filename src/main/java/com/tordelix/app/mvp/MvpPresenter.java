package com.tordelix.app.mvp;

/**
 * The presenter side of the contract. The host attaches the view when it is created, forwards its
 * start, resume, pause and stop, and calls destroy when its view goes away.
 */
public interface MvpPresenter<V extends MvpView> {

    void attachView(V view);

    /**
     * @param retainInstance whether the host fragment is retained across recreation
     */
    void destroy(boolean retainInstance);

    void onStart();

    void onStop();

    void onResume();

    void onPause();
}
