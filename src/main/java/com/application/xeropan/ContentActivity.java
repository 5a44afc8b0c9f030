/*
 * Receives seven values from its starting intent. Once the views are bound, it shows the title
 * value in screenText. The other six are not read in this class.
 */
package com.application.xeropan;

import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.enums.LessonType;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * A screen that other screens start. Shows its title.
 */
@EActivity(R.layout.activity_plain_screen)
public class ContentActivity extends XActivity {

    @Extra
    LessonType lessonType;

    @Extra
    int id;

    @Extra
    String classCode;

    @Extra
    String assignmentId;

    @Extra
    String title;

    /**
     * A boxed Boolean, so an absent extra leaves it null rather than false.
     */
    @Extra
    Boolean showClassMatesResults;

    @Extra
    int thematicId;

    @ViewById
    TextView screenText;

    @AfterViews
    void init() {
        // With no title extra, title is null and the text view is left empty.
        screenText.setText(title);
    }
}
