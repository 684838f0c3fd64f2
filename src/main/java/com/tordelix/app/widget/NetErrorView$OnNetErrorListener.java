/*
 * Callbacks for the retry and settings buttons of the network error view.
 */
package com.tordelix.app.widget;

public interface NetErrorView$OnNetErrorListener{
    void onRetry();
    void onSettings();
}
