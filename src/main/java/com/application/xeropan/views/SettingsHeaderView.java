package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A header line of the settings screen (user id, build, version).
 */
public class SettingsHeaderView extends AppCompatTextView {

    public SettingsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
