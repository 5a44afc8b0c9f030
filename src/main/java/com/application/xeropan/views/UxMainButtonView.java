/*
 * The constructor installs the only real click listener; bind only swaps the callback that it
 * forwards to and remembers the label. While loading is set, taps are dropped and the loading
 * string shows. resetButton restores the remembered label, which finishButtonLoading replaces
 * first. disableButton greys the button to half alpha without touching the loading flag.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.application.xeropan.R;

/**
 * A dialog's main button: a tap passes on and leaves it loading until finishButtonLoading or
 * resetButton.
 */
public class UxMainButtonView extends Button {

    private CharSequence label;
    private OnClickListener listener;
    private boolean loading;

    public UxMainButtonView(Context context) {
        this(context, null);
    }

    public UxMainButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(view -> {
            // With no callback bound, a tap changes nothing.
            if (!loading && listener != null) {
                loading = true;
                setEnabled(false);
                setText(R.string.ux_button_loading);
                listener.onClick(view);
            }
        });
    }

    public void bind(String text, OnClickListener listener) {
        label = text;
        setText(text);
        bind(listener);
    }

    public void bind(OnClickListener listener) {
        this.listener = listener;
    }

    public boolean isInLoadingState() {
        return loading;
    }

    public void finishButtonLoading(String text) {
        label = text;
        resetButton();
    }

    public void resetButton() {
        loading = false;
        setText(label);
        setEnabled(true);
    }

    public void disableButton(boolean disable) {
        setEnabled(!disable);
        setAlpha(disable ? 0.5f : 1f);
    }
}
