package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * A settings row that switches one setting on or off; its label is the layout's android:text.
 */
public class SettingToggleView extends Switch {

    public SettingToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the value without calling the listener, which then hears the user's changes.
     */
    public void bindToggle(boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        setOnCheckedChangeListener(null);
        setChecked(checked);
        setOnCheckedChangeListener(listener);
    }
}
