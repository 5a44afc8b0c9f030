package com.application.xeropan.models;

/**
 * One item of a UXDialogManager dialog.
 */
public class DialogItemVM {

    public enum DialogItemType {
        ITEM_WITH_CHECK_BOX
    }

    public DialogItemVM(DialogItemType type) {
    }
}
