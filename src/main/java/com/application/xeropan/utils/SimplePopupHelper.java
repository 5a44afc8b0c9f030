package com.application.xeropan.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.views.UxMainButtonView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the app's simple popups and closes every popup it has shown at once.
 */
public class SimplePopupHelper {

    public interface ChoiceCallback {
        void onChoice(int choice);
    }

    private final List<Dialog> dialogs = new ArrayList<>();
    private UxMainButtonView popUpCta;

    /**
     * A popup with an ok button and, when cancelLabel is given, a cancel button; either closes it
     * and then calls its listener, if any. imageRes 0 shows no image.
     */
    public void showWordInfoDialog(Activity activity, String title, String message, String okLabel, String cancelLabel, int imageRes,
                                   View.OnClickListener okListener, View.OnClickListener cancelListener, boolean cancelable) {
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
     * Shows the manager's title, message and custom view with its next button, which becomes the
     * popup's call to action, and its close button if it has one.
     */
    public void showUXDialog(Activity activity, UXDialogManager manager, boolean cancelable) {
        Dialog dialog = new Dialog(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        if (manager.isCloseButtonShown()) {
            Button close = new Button(activity);
            close.setText(R.string.ux_dialog_close);
            close.setOnClickListener(view -> dialog.cancel());
            content.addView(close);
        }
        TextView title = new TextView(activity);
        title.setText(manager.getTitle());
        content.addView(title);
        TextView message = new TextView(activity);
        message.setText(manager.getMessage());
        content.addView(message);
        if (manager.getUpperCustomView() != null) {
            content.addView(manager.getUpperCustomView());
        }
        UxMainButtonView cta = new UxMainButtonView(activity);
        cta.bind(manager.getNextButtonText(), view -> {
            if (manager.getNextButtonCallback() != null) {
                manager.getNextButtonCallback().onNext(manager.getItems());
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = manager.getNextButtonTopMargin();
        content.addView(cta, params);
        dialog.setContentView(content);
        dialog.setCancelable(cancelable || manager.isCloseButtonShown());
        dialog.setOnCancelListener(d -> {
            if (manager.getCancelCallback() != null) {
                manager.getCancelCallback().onCancel();
            }
        });
        if (manager.isShowKeyboardOnEditTextClick()) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        popUpCta = cta;
        show(dialog);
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
        popUpCta = null;
    }

    private void show(Dialog dialog) {
        dialogs.add(dialog);
        dialog.show();
    }

    private static void click(View.OnClickListener listener, android.content.DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onClick(((AlertDialog) dialog).getButton(which));
        }
    }
}
