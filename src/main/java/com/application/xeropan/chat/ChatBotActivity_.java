/*
 * Fills ChatBotActivity's fields from the starting intent and sets the layout, whose view-change
 * notification binds screenText and runs init. Extras are read under the five key constants that
 * the nested builder also writes, so renaming a key means changing both sides together. A later
 * setIntent reloads the fields but does not rerun init.
 */
package com.application.xeropan.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.LessonDTO;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatBotActivity_
    extends ChatBotActivity
    implements HasViews, OnViewChangedListener
{

    public static final String ASSIGNMENT_ID_EXTRA = "assignmentId";
    public static final String CLASS_CODE_EXTRA = "classCode";
    public static final String LESSON_EXTRA = "lesson";
    public static final String SHOW_CLASS_MATES_RESULTS_EXTRA = "showClassMatesResults";
    public static final String THEMATIC_ID_EXTRA = "thematicId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current while init_ registers the listener and
        // super.onCreate runs, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Extras are injected before this call, so init already sees lesson when onViewChanged
        // runs.
        setContentView(R.layout.activity_plain_screen);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Firing after inflation is what triggers the view lookup and init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) this.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.screenText = hasViews.internalFindViewById(R.id.screenText);
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A missing bundle or key leaves the field at its current value: null for the object
        // fields and 0 for thematicId on first creation.
        if (extras_ != null) {
            if (extras_.containsKey(ASSIGNMENT_ID_EXTRA)) {
                this.assignmentId = extras_.getString(ASSIGNMENT_ID_EXTRA);
            }
            if (extras_.containsKey(CLASS_CODE_EXTRA)) {
                this.classCode = extras_.getString(CLASS_CODE_EXTRA);
            }
            if (extras_.containsKey(LESSON_EXTRA)) {
                // The cast expects a LessonDTO under this key; any other Serializable stored there
                // throws ClassCastException.
                this.lesson = (LessonDTO) extras_.getSerializable(LESSON_EXTRA);
            }
            if (extras_.containsKey(SHOW_CLASS_MATES_RESULTS_EXTRA)) {
                // The field is a boxed Boolean, so it stays null both when the key is absent and
                // when null was put under it.
                this.showClassMatesResults = (Boolean) extras_.getSerializable(SHOW_CLASS_MATES_RESULTS_EXTRA);
            }
            if (extras_.containsKey(THEMATIC_ID_EXTRA)) {
                // Bundle.getInt returns 0 when the value under this key is not an int.
                this.thematicId = extras_.getInt(THEMATIC_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, ChatBotActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (context instanceof Activity) {
                // Only an Activity can get a result back, so any other context starts the screen
                // without one and requestCode is ignored.
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ assignmentId(String assignmentId) {
            return super.extra(ASSIGNMENT_ID_EXTRA, assignmentId);
        }

        public IntentBuilder_ classCode(String classCode) {
            return super.extra(CLASS_CODE_EXTRA, classCode);
        }

        public IntentBuilder_ lesson(LessonDTO lesson) {
            return super.extra(LESSON_EXTRA, lesson);
        }

        public IntentBuilder_ showClassMatesResults(Boolean showClassMatesResults) {
            return super.extra(SHOW_CLASS_MATES_RESULTS_EXTRA, showClassMatesResults);
        }

        public IntentBuilder_ thematicId(int thematicId) {
            return super.extra(THEMATIC_ID_EXTRA, thematicId);
        }
    }
}
