/*
 * LCE presenter that saves each server result as JSON under a fixed key. On start, while it holds
 * no data, it shows the cached copy. A cached copy counts as loaded for the screen's states.
 * isDataMissing stays true until a server result arrives, so the connectivity receiver still
 * triggers a refresh after a cache hit.
 */
package com.tordelix.app.mvp;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tordelix.app.util.SerializeObject;

public abstract class MvpLceCachePresenter<V extends MvpLceView<M>, M> extends MvpLcePresenter<V, M> {

    private String cacheKey;
    private Class<M> modelClass;

    protected boolean loadedFromServer = false;

    public MvpLceCachePresenter(String cacheKey, Class<M> modelClass) {
        this.cacheKey = cacheKey;
        this.modelClass = modelClass;
    }

    protected M loadFromCache(Context context) {
        String dataString = SerializeObject.load(context, cacheKey);
        Gson gson = new Gson();
        M result = null;
        try {
            // Malformed JSON is swallowed and leaves the result null, which onStart treats as a
            // cache miss.
            result = gson.fromJson(dataString, modelClass);
        } catch (JsonSyntaxException e) {
        }
        return result;
    }

    protected void saveToCache(Context context, M data) {
        String dataString = new Gson().toJson(data);
        SerializeObject.save(context, dataString, cacheKey);
    }

    @Override
    public void attachView(V view) {
        super.attachView(view);
    }

    @Override
    public void onDataLoaded(M data) {
        super.onDataLoaded(data);
        // Set even without a view, so isDataMissing stops forcing refreshes.
        loadedFromServer = true;
        if (isViewAttached()) {
            // Saving needs the view's context, so a result that arrives while detached is not
            // cached.
            if (shouldCache()) {
                saveToCache(getView().getContext(), data);
            }
        }
    }

    /**
     * 是否需要缓存
     *
     * @return true：缓存，默认缓存
     */
    protected boolean shouldCache() {
        return true;
    }

    @Override
    public void onStart() {
        if (!isDataLoaded()) {
            // Runs before super.onStart registers the connectivity receiver, and assumes a view is
            // attached.
            data = loadFromCache(getView().getContext());
            if (data != null) {
                getView().showData(data);
                getView().showContent();
            }
        }
        super.onStart();
    }

    @Override
    public boolean isDataMissing() {
        // Example: after a cache hit, data is non-null but loadedFromServer is false, so this
        // returns true.
        return super.isDataMissing() || !loadedFromServer;
    }
}
