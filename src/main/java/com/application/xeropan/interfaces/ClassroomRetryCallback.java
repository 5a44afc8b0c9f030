/*
 * Single no-argument callback, onRetryRequest, for asking a classroom operation to retry.
 */
package com.application.xeropan.interfaces;

public interface ClassroomRetryCallback {
    void onRetryRequest();
}
