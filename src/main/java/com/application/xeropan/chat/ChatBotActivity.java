/*
 * Takes five intent extras and shows the lesson's name in its text view, or the activity title
 * when no lesson was passed; the other four extras are kept in fields.
 */
package com.application.xeropan.chat;

import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.dto.LessonDTO;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * A screen that other screens start. Shows what its extras name.
 */
@EActivity(R.layout.activity_plain_screen)
public class ChatBotActivity extends XActivity {

    @Extra
    String assignmentId;

    @Extra
    String classCode;

    @Extra
    LessonDTO lesson;

    @Extra
    Boolean showClassMatesResults;

    @Extra
    int thematicId;

    @ViewById
    TextView screenText;

    @AfterViews
    void init() {
        // lesson is null when the starting intent had no lesson extra.
        screenText.setText(lesson != null ? lesson.getName() : getTitle());
    }
}
