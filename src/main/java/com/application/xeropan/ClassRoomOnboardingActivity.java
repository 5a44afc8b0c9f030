/*
 * Receives a class room, a student and a flag from its starting intent. Once the views are bound,
 * it shows the class room's name in screenText, or the activity title when no class room was
 * passed.
 */
package com.application.xeropan;

import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.classroom.model.ClassRoom;
import com.application.xeropan.classroom.model.Student;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * A screen that other screens start. Shows what its extras name.
 */
@EActivity(R.layout.activity_plain_screen)
public class ClassRoomOnboardingActivity extends XActivity {

    @Extra
    ClassRoom classRoom;

    @Extra
    Student student;

    @Extra
    boolean isNameChooserAndLoginNeeded;

    @ViewById
    TextView screenText;

    @AfterViews
    void init() {
        // Example: started without the classRoom extra, classRoom stays null and the text shown is
        // the activity's title.
        screenText.setText(classRoom != null ? classRoom.getName() : getTitle());
    }
}
