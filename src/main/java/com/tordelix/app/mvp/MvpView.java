package com.tordelix.app.mvp;

import android.content.Context;

/**
 * What every presenter may ask of its view: a context to register receivers on and to start
 * requests with.
 */
public interface MvpView {

    Context getContext();
}
