package com.application.xeropan.ux.dropdown.model;

/**
 * One item of a title bar's drop-down menu: the string resource that tells it apart, and its label.
 */
public class DropDownModel {

    private final int stringResId;
    private final String label;

    public DropDownModel(int stringResId, String label) {
        this.stringResId = stringResId;
        this.label = label;
    }

    public int getStringResId() {
        return stringResId;
    }

    public String getLabel() {
        return label;
    }
}
