/*
 * Every popup is built with AlertDialog.Builder and goes through show, which records the dialog
 * before showing it, so closeDialogs can dismiss them all together. showUXDialog turns a
 * UXDialogManager into a dialog: the manager's optional upper view and a UxMainButtonView are
 * stacked in a vertical layout, with its title, message, close button and cancel callback around
 * them. That button is kept as popUpCta until the next UX dialog or closeDialogs.
 */
package com.application.xeropan.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.views.UxMainButtonView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the app's simple popups and closes every popup it has shown at once.
 */
public class SimplePopupHelper {

    /**
     * Receives the index of the tapped item in the choices array.
     */
    public interface ChoiceCallback {
        void onChoice(int choice);
    }

    private final List<Dialog> dialogs = new ArrayList<>();
    private UxMainButtonView popUpCta;

    /**
     * Either button closes the popup and calls its listener; no cancel button without a label.
     */
    public void showWordInfoDialog(Activity activity, String title, String message, String okLabel, String cancelLabel, int imageRes,
                                   View.OnClickListener okListener, View.OnClickListener cancelListener, boolean cancelable) {
        // Both buttons go through click, which hands the listener the pressed Button rather than
        // the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setIcon(imageRes)
                .setCancelable(cancelable)
                .setPositiveButton(okLabel, (dialog, which) -> click(okListener, dialog, which));
        if (cancelLabel != null) {
            builder.setNegativeButton(cancelLabel, (dialog, which) -> click(cancelListener, dialog, which));
        }
        show(builder.create());
    }

    /**
     * Offers camera (0), gallery (1) and files (2).
     */
    public void showSelectProfileImagePopup(Activity activity, ChoiceCallback callback, String title) {
        show(new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(activity.getResources().getStringArray(R.array.select_file_source_choices), (dialog, which) -> callback.onChoice(which))
                .create());
    }

    /**
     * The manager's next button becomes the popup's call to action.
     */
    public void showUXDialog(Activity activity, UXDialogManager manager, boolean cancelable) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        if (manager.getUpperCustomView() != null) {
            content.addView(manager.getUpperCustomView());
        }
        UxMainButtonView cta = new UxMainButtonView(activity);
        // A tap passes the manager's whole item list, not only the ticked items, to the next
        // callback; with no callback set, the tap only puts the button into its loading state.
        cta.bind(manager.getNextButtonText(), view -> {
            if (manager.getNextButtonCallback() != null) {
                manager.getNextButtonCallback().onNext(manager.getItems());
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = manager.getNextButtonTopMargin();
        content.addView(cta, params);
        // A shown close button makes the dialog cancelable even when cancelable is false; every
        // cancel, including the close button's, runs the manager's cancel callback.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(manager.getTitle())
                .setMessage(manager.getMessage())
                .setView(content)
                .setCancelable(cancelable || manager.isCloseButtonShown())
                .setOnCancelListener(dialog -> {
                    if (manager.getCancelCallback() != null) {
                        manager.getCancelCallback().onCancel();
                    }
                });
        if (manager.isCloseButtonShown()) {
            // cancel() rather than dismiss(), so the OnCancelListener above fires.
            builder.setNegativeButton(R.string.ux_dialog_close, (dialog, which) -> dialog.cancel());
        }
        // Overwritten by each UX dialog, so getPopUpCta only reaches the last one.
        popUpCta = cta;
        show(builder.create());
    }

    /**
     * The next button of the last UX dialog shown, until the dialogs are closed.
     */
    public UxMainButtonView getPopUpCta() {
        return popUpCta;
    }

    public void closeDialogs() {
        for (Dialog dialog : dialogs) {
            dialog.dismiss();
        }
        dialogs.clear();
        // Cleared along with the dialogs, so getPopUpCta no longer hands out a button of a
        // dismissed dialog.
        popUpCta = null;
    }

    private void show(Dialog dialog) {
        dialogs.add(dialog);
        dialog.show();
    }

    private static void click(View.OnClickListener listener, android.content.DialogInterface dialog, int which) {
        if (listener != null) {
            // which is the button constant, for example DialogInterface.BUTTON_POSITIVE, so
            // getButton returns the pressed Button; a null listener leaves the tap to just close
            // the dialog.
            listener.onClick(((AlertDialog) dialog).getButton(which));
        }
    }
}
