package com.application.xeropan.utils;

/**
 * Hears the buttons of the error dialog; both do nothing unless overridden.
 */
public class DialogErrorMessageAdapter {

    public void onRetry() {
    }

    public void onCancel() {
    }
}
