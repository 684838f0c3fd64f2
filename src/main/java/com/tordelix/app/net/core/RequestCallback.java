package com.tordelix.app.net.core;

/**
 * Result of a TordelixRequest: onSuccess for status 0, onError(code, message) for another
 * status (message is text for the user), onUnknownError for a network or parse failure, then
 * onComplete. Implementers use one of several names for each outcome, so every method has a
 * default: onSuccess passes to onDataLoaded, onError(int, String) to onFailure, onUnknownError to
 * onError().
 */
public interface RequestCallback<T> {

    default void onSuccess(T result) {
        onDataLoaded(result);
    }

    default void onDataLoaded(T result) {
    }

    default void onError(int code, String message) {
        onFailure(code, message);
    }

    default void onFailure(int code, String message) {
    }

    default void onUnknownError() {
        onError();
    }

    default void onError() {
    }

    default void onComplete() {
    }
}
