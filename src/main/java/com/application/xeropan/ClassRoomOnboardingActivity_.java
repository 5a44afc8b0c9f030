package com.application.xeropan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.application.xeropan.R;
import com.application.xeropan.classroom.model.ClassRoom;
import com.application.xeropan.classroom.model.Student;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Drives the parent screen's setup through the lifecycle. onCreate copies the intent extras into
 * the parent's fields and sets the layout. The layout change fires onViewChanged, which finds
 * screenText and then calls the parent's init. The static intent method returns IntentBuilder_,
 * which writes the three values under the same keys that injectExtras_ reads.
 */
public final class ClassRoomOnboardingActivity_
    extends ClassRoomOnboardingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * IntentBuilder_ writes with these keys and injectExtras_ reads with them; changing only one
     * side leaves the field unset.
     */
    public static final String CLASS_ROOM_EXTRA = "classRoom";
    public static final String STUDENT_EXTRA = "student";
    public static final String IS_NAME_CHOOSER_AND_LOGIN_NEEDED_EXTRA = "isNameChooserAndLoginNeeded";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener in init_ attach this activity to
        // onViewChangedNotifier_. The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the fields already hold their values while
        // the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires onViewChanged through the override below, so init runs
        // only after the view exists.
        setContentView(R.layout.activity_plain_screen);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller assigns to; a view of another class fails
        // with ClassCastException at that assignment.
        return ((T) this.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // screenText is bound before init runs, because init writes to it; a layout without this
        // id leaves it null.
        this.screenText = hasViews.internalFindViewById(R.id.screenText);
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Only keys that are present are assigned, so a missing extra, or no extras at all,
            // keeps the field's default: null for the objects, false for the flag.
            if (extras_.containsKey(CLASS_ROOM_EXTRA)) {
                this.classRoom = (ClassRoom) extras_.getSerializable(CLASS_ROOM_EXTRA);
            }
            if (extras_.containsKey(STUDENT_EXTRA)) {
                this.student = (Student) extras_.getSerializable(STUDENT_EXTRA);
            }
            if (extras_.containsKey(IS_NAME_CHOOSER_AND_LOGIN_NEEDED_EXTRA)) {
                this.isNameChooserAndLoginNeeded = extras_.getBoolean(IS_NAME_CHOOSER_AND_LOGIN_NEEDED_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Extras are read again from the replacement intent; keys it lacks keep their earlier
        // values, and init is not run again.
        injectExtras_();
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, ClassRoomOnboardingActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // From an Activity the start goes through ActivityCompat, so requestCode and the
            // options take part. From any other Context it starts plainly, without requestCode.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ classRoom(ClassRoom classRoom) {
            // Each setter stores its value under the matching key and returns the builder, so
            // calls can be chained.
            return super.extra(CLASS_ROOM_EXTRA, classRoom);
        }

        public IntentBuilder_ student(Student student) {
            return super.extra(STUDENT_EXTRA, student);
        }

        public IntentBuilder_ isNameChooserAndLoginNeeded(boolean isNameChooserAndLoginNeeded) {
            return super.extra(IS_NAME_CHOOSER_AND_LOGIN_NEEDED_EXTRA, isNameChooserAndLoginNeeded);
        }
    }
}
