package com.application.xeropan.utils;

/**
 * What XActivity.handleError shows: a message, with the adapter that hears retry and
 * cancel.
 */
public class DialogMessage {

    public enum DialogType {
        ERROR
    }

    private final String message;
    private final DialogErrorMessageAdapter adapter;

    public DialogMessage(String message, DialogType type, DialogErrorMessageAdapter adapter) {
        this.message = message;
        this.adapter = adapter;
    }

    public String getMessage() {
        return message;
    }

    public DialogErrorMessageAdapter getAdapter() {
        return adapter;
    }
}
