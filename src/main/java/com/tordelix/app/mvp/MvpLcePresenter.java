/*
 * Base presenter for loading, content and error screens that also acts as the request callback.
 * executeRequest queues one request at a time. onDataLoaded, onError and onUnknownError clear the
 * loading flag and push data or an error to the view. A connectivity receiver, registered from
 * onStart to onStop, refreshes when the network returns and data is missing. It shows a network
 * error when the network drops before any data has loaded. destroy keeps the data, so a retained
 * presenter shows it again on the next attachView.
 */
package com.tordelix.app.mvp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.util.Utils;

public abstract class MvpLcePresenter<V extends MvpLceView<M>, M> extends MvpBasePresenter<V> implements RequestCallback<M> {

    /**
     * Null means nothing has loaded yet. isDataLoaded and isDataMissing both test it here.
     */
    public M data;
    protected boolean loading = false;

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only while a view is attached, since the view supplies the context and shows
            // the result.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) && isViewAttached()) {
                if (Utils.isNetworkAvailable(getView().getContext())) {
                    if (isDataMissing()) {
                        refresh();
                    }
                } else {
                    if (!isDataLoaded()) {
                        getView().showError(new NetworkError());
                    }
                }
            }
        }
    };

    @Override
    public void onError(int flag, String msg) {
        loading = false;
        if (isViewAttached()) {
            // flag 1 means the user has to log in
            if (flag == 1) {
                getView().showLogin();
            } else {
                getView().showError(new Throwable(msg));
            }
        }
    }

    /**
     * execute a request
     */
    public void executeRequest(Request request) {
        // A call made while loading or without a view is dropped, not queued.
        if (isViewAttached() && !isLoading()) {
            loading = true;
            getView().showLoading();
            TordeLixApplication.getInstance().addToRequestQueue(request);
        }
    }

    public abstract void refresh();

    /**
     * called when this presenter linked to a view
     */
    public void attachView(V view) {
        super.attachView(view);
        // Lets a retained presenter repaint a newly created view without a new request.
        if (data != null) {
            view.showData(data);
            view.showContent();
        }
    }

    @Override
    public void onDataLoaded(M data) {
        loading = false;
        this.data = data;
        if (isViewAttached()) {
            getView().showData(data);
            getView().showContent();
        }
    }

    @Override
    public void destroy(boolean retainInstance) {
        super.destroy(retainInstance);
        // Clears loading so a later view can start a request. The data itself is kept.
        loading = false;
    }

    @Override
    public void onUnknownError() {
        loading = false;
        if (isViewAttached()) {
            getView().showError(new NetworkError());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Must be paired with onStop: unregisterReceiver throws IllegalArgumentException for a
        // receiver that is not registered. A view must be attached here.
        getView().getContext().registerReceiver(networkReceiver, filter);
    }

    @Override
    public void onStop() {
        getView().getContext().unregisterReceiver(networkReceiver);
        super.onStop();
    }

    public boolean isDataLoaded() {
        return data != null;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Subclasses widen this test, and the receiver uses it to decide whether to refresh.
     */
    public boolean isDataMissing() {
        return data == null;
    }
}
