package com.privirix.qcsdk.callback;

/**
 * Receives the result of an asynchronous SDK call.
 */
public interface AsyncCallback<T> {
    void execute(T args);
}
