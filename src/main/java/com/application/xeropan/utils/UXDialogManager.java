/*
 * A UXDialogManager is filled only through its Builder and then read through its getters by the
 * code that builds the dialog. The item views it creates share one rule: each checkbox change
 * recomputes whether the next button is enabled. The rule uses the items' required and checked
 * flags and, if setHasToConsiderInputState(true) was called, the last value given to
 * setIsInputValid. The button that the rule drives is the one passed to the latest
 * getDialogWithCheckBoxItemView call; before any such call, enableButton and disableButton do
 * nothing.
 */
package com.application.xeropan.utils;

import android.app.Activity;
import android.view.View;

import com.application.xeropan.models.DialogItemVM;
import com.application.xeropan.models.DialogItemWithCheckBoxVM;
import com.application.xeropan.views.DialogItemWithCheckBoxView;
import com.application.xeropan.views.UxMainButtonView;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog's content; its next button is enabled once every required checkbox is ticked and, when
 * the input state counts, the input is valid.
 */
public class UXDialogManager {

    /**
     * Only groups the two callback interfaces that the manager keeps; it holds no state.
     */
    public static class DialogWithCheckBoxHandler {

        public interface DialogNextCallback {
            void onNext(List<DialogItemVM> selected);
        }

        public interface DialogCancelCallback {
            void onCancel();
        }
    }

    private String title;
    private String message;
    private View upperCustomView;
    private String nextButtonText;
    private int nextButtonTopMargin;
    private final List<DialogItemVM> items = new ArrayList<>();
    private DialogWithCheckBoxHandler.DialogNextCallback nextButtonCallback;
    private DialogWithCheckBoxHandler.DialogCancelCallback cancelCallback;
    private boolean closeButtonShown;
    /**
     * Both start as false, so input validity is ignored until a caller turns it on.
     */
    private boolean hasToConsiderInputState;
    private boolean inputValid;
    private UxMainButtonView nextButton;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public View getUpperCustomView() {
        return upperCustomView;
    }

    public String getNextButtonText() {
        return nextButtonText;
    }

    public int getNextButtonTopMargin() {
        return nextButtonTopMargin;
    }

    /**
     * The live list, not a copy; this same list is what the next callback receives.
     */
    public List<DialogItemVM> getItems() {
        return items;
    }

    public DialogWithCheckBoxHandler.DialogNextCallback getNextButtonCallback() {
        return nextButtonCallback;
    }

    public DialogWithCheckBoxHandler.DialogCancelCallback getCancelCallback() {
        return cancelCallback;
    }

    public boolean isCloseButtonShown() {
        return closeButtonShown;
    }

    public void setHasToConsiderInputState(boolean hasToConsiderInputState) {
        this.hasToConsiderInputState = hasToConsiderInputState;
    }

    /**
     * Only stores the value; the button changes at the next checkbox toggle or at an explicit
     * enableButton or disableButton call.
     */
    public void setIsInputValid(boolean inputValid) {
        this.inputValid = inputValid;
    }

    public void enableButton() {
        if (nextButton != null) {
            nextButton.disableButton(false);
        }
    }

    public void disableButton() {
        if (nextButton != null) {
            nextButton.disableButton(true);
        }
    }

    /**
     * Items of other types and checkboxes that are not required are skipped, so an empty list
     * gives true; one required checked item plus one required unchecked item gives false.
     */
    public boolean areAllRequiredCheckboxesChecked() {
        for (DialogItemVM item : items) {
            if (item instanceof DialogItemWithCheckBoxVM && ((DialogItemWithCheckBoxVM) item).isRequired()
                    && !((DialogItemWithCheckBoxVM) item).isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The item's view; ticking it re-checks the rule for the given next button.
     */
    public DialogItemWithCheckBoxView getDialogWithCheckBoxItemView(Activity activity, DialogItemWithCheckBoxVM item, UxMainButtonView nextButton) {
        // Each call replaces the stored button, so every item view made earlier now drives this
        // one.
        this.nextButton = nextButton;
        DialogItemWithCheckBoxView view = new DialogItemWithCheckBoxView(activity);
        view.bind(item, () -> {
            // With input counted and setIsInputValid(false), the button stays disabled even when
            // every required box is ticked.
            if (areAllRequiredCheckboxesChecked() && (!hasToConsiderInputState || inputValid)) {
                enableButton();
            } else {
                disableButton();
            }
        });
        return view;
    }

    public static class Builder {

        /**
         * Every setter writes into this one instance and build returns it, so setters called after
         * build still change the built manager.
         */
        private final UXDialogManager manager = new UXDialogManager();

        public Builder setTitle(String title) {
            manager.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            manager.message = message;
            return this;
        }

        public Builder setUpperCustomView(View upperCustomView) {
            manager.upperCustomView = upperCustomView;
            return this;
        }

        public Builder setNextButtonText(String nextButtonText) {
            manager.nextButtonText = nextButtonText;
            return this;
        }

        public Builder setShowKeyboardOnEditTextClick(boolean showKeyboardOnEditTextClick) {
            return this;
        }

        public Builder setNextButtonTopMargin(int nextButtonTopMargin) {
            manager.nextButtonTopMargin = nextButtonTopMargin;
            return this;
        }

        public Builder addDialogItem(DialogItemVM item) {
            manager.items.add(item);
            return this;
        }

        public Builder setNextButtonListener(DialogWithCheckBoxHandler.DialogNextCallback callback) {
            manager.nextButtonCallback = callback;
            return this;
        }

        public Builder setCancelCallback(DialogWithCheckBoxHandler.DialogCancelCallback callback) {
            manager.cancelCallback = callback;
            return this;
        }

        public Builder showCloseButton() {
            manager.closeButtonShown = true;
            return this;
        }

        public UXDialogManager build() {
            return manager;
        }
    }
}
