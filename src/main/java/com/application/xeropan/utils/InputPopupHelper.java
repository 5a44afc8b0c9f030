/*
 * Shows an alert dialog with a text field and a status line, then moves it through its states:
 * asking, loading, success or failure, and back to asking. showWordInfoDialog builds and shows the
 * dialog, and resetInput sets the positive button to hand the text to ok. showLoading,
 * inputSuccess and inputFailed change the status line and rebind that button. The cancel button
 * and a cancel by back go to whichever callback resetInput set last.
 */
package com.application.xeropan.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

/**
 * A popup that asks for a text; its button hands the text on and the popup stays open for the
 * result.
 */
public class InputPopupHelper {

    public interface PopupCallback {
        void cancel();

        void ok(String input);
    }

    private AlertDialog dialog;
    private EditText input;
    private TextView status;
    private PopupCallback callback;

    public void showWordInfoDialog(Activity activity, String title, String initialText, String buttonLabel, String hint, PopupCallback callback) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        input = new EditText(activity);
        input.setText(initialText);
        input.setHint(hint);
        content.addView(input);
        status = new TextView(activity);
        content.addView(status);
        // The positive button gets no listener here. Its clicks are bound straight on the button
        // through button(), which keeps the dialog from closing on each click.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(content)
                .setPositiveButton(buttonLabel != null ? buttonLabel : activity.getString(android.R.string.ok), null)
                .setNegativeButton(android.R.string.cancel, (d, which) -> this.callback.cancel())
                .setOnCancelListener(d -> this.callback.cancel())
                .create();
        dialog.show();
        // Sets the callback field that the cancel listeners read; until this runs, that field
        // still holds the earlier callback or null.
        resetInput(activity, title, callback);
    }

    public void showLoading() {
        status.setText(R.string.input_popup_loading);
        input.setEnabled(false);
        // The button is disabled as well, so a second ok cannot be sent while the first one is
        // loading.
        button().setEnabled(false);
    }

    public void inputSuccess(Activity activity, Runnable onOk) {
        status.setText(R.string.input_popup_success);
        button().setEnabled(true);
        // Replaces the ok binding: the next click runs onOk instead of sending the text again, and
        // the dialog stays open.
        button().setOnClickListener(view -> onOk.run());
    }

    public void inputFailed(Activity activity, String message, Runnable onOk) {
        status.setText(message);
        button().setEnabled(true);
        // The input stays disabled from showLoading; only resetInput enables it again.
        button().setOnClickListener(view -> onOk.run());
    }

    /**
     * Back to asking for input, under the given title and for the given callback.
     */
    public void resetInput(Activity activity, String title, PopupCallback callback) {
        this.callback = callback;
        dialog.setTitle(title);
        status.setText(null);
        input.setEnabled(true);
        button().setEnabled(true);
        // The lambda uses the callback passed in and reads the text only when the button is
        // clicked.
        button().setOnClickListener(view -> callback.ok(input.getText().toString()));
    }

    public void closeDialogs() {
        // dialog is null before the first show, so closing at that point does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private Button button() {
        return dialog.getButton(AlertDialog.BUTTON_POSITIVE);
    }
}
