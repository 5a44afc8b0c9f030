/*
 * Shows the activity's title in its single text view once the view is bound. It reads no extras.
 */
package com.application.xeropan;

import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * A screen that other screens start. Shows its name.
 */
@EActivity(R.layout.activity_plain_screen)
public class LanguagesActivity extends XActivity {

    @ViewById
    TextView screenText;

    @AfterViews
    void init() {
        // The text is whatever getTitle returns for this activity.
        screenText.setText(getTitle());
    }
}
