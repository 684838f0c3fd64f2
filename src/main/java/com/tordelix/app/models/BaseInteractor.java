/*
 * Two lifecycle hooks: cancelling pending requests, and teardown on destroy.
 */
package com.tordelix.app.models;

public interface BaseInteractor {
    void cancelRequests();

    void onDestroy();
}
