/*
 * Takes a class id, a class name and a flag from the starting intent and, once AndroidAnnotations
 * binds the text view, shows the class name in it.
 */
package com.application.xeropan.classroom.activity;

import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * A screen that other screens start. Shows the classroom's name.
 */
@EActivity(R.layout.activity_plain_screen)
public class ClassRoomSettingsActivity extends XActivity {

    @Extra
    String classId;

    @Extra
    String classRoomName;

    @Extra
    boolean openedFromIsland;

    @ViewById
    TextView screenText;

    @AfterViews
    void init() {
        // When no name extra was passed, the view is left empty, since setText treats null as
        // empty text.
        screenText.setText(classRoomName);
    }
}
