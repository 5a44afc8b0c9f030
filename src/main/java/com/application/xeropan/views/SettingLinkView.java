package com.application.xeropan.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

/**
 * A settings row that opens something: its label (the layout's android:text), a sub-label, a text
 * on the right, a check mark once done and a badge.
 */
public class SettingLinkView extends LinearLayout {

    private final TextView subLabel;
    private final TextView textLabel;
    private final TextView doneMark;
    private final TextView badge;

    public SettingLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        add(attributes.getText(0), VISIBLE);
        attributes.recycle();
        subLabel = add(null, GONE);
        textLabel = add(null, GONE);
        doneMark = add(context.getString(R.string.setting_done_mark), GONE);
        badge = add(context.getString(R.string.setting_badge_mark), GONE);
    }

    private TextView add(CharSequence text, int visibility) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setVisibility(visibility);
        view.setPadding(0, 0, 16, 0);
        addView(view);
        return view;
    }

    public void bindLink(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    /**
     * The check mark shows when done (e.g. the action is completed or the value is set).
     */
    public void bindLink(boolean done, View.OnClickListener listener) {
        doneMark.setVisibility(done ? VISIBLE : GONE);
        bindLink(listener);
    }

    public void setSubLabel(String text) {
        subLabel.setText(text);
        subLabel.setVisibility(VISIBLE);
    }

    public View getTextLabel() {
        return textLabel;
    }

    /**
     * An empty value shows disabled.
     */
    public void showTextLabel(String text, boolean isEmpty) {
        textLabel.setText(text);
        textLabel.setEnabled(!isEmpty);
        textLabel.setVisibility(VISIBLE);
    }

    public void completeFacebookShare() {
        doneMark.setVisibility(VISIBLE);
    }

    public void bindBagde(boolean show) {
        badge.setVisibility(show ? VISIBLE : GONE);
    }
}
