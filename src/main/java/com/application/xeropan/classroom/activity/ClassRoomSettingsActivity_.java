/*
 * Fills ClassRoomSettingsActivity's fields from the three intent extras, then sets the layout,
 * whose view-change notification binds screenText and calls init. setIntent re-reads the extras
 * without rerunning init. The nested builder puts each extra under the key constant that
 * injectExtras_ reads back.
 */
package com.application.xeropan.classroom.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.application.xeropan.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClassRoomSettingsActivity_
    extends ClassRoomSettingsActivity
    implements HasViews, OnViewChangedListener
{

    public static final String CLASS_ID_EXTRA = "classId";
    public static final String CLASS_ROOM_NAME_EXTRA = "classRoomName";
    public static final String OPENED_FROM_ISLAND_EXTRA = "openedFromIsland";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering the listener while this activity's notifier is current ties it to this
        // instance; the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after injection, so init already has classRoomName.
        setContentView(R.layout.activity_plain_screen);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // This notification is what calls onViewChanged and then init.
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
        // An absent bundle or key keeps the field's value, so openedFromIsland stays false unless
        // the caller set it.
        if (extras_ != null) {
            if (extras_.containsKey(CLASS_ID_EXTRA)) {
                this.classId = extras_.getString(CLASS_ID_EXTRA);
            }
            if (extras_.containsKey(CLASS_ROOM_NAME_EXTRA)) {
                this.classRoomName = extras_.getString(CLASS_ROOM_NAME_EXTRA);
            }
            if (extras_.containsKey(OPENED_FROM_ISLAND_EXTRA)) {
                this.openedFromIsland = extras_.getBoolean(OPENED_FROM_ISLAND_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // The fields pick up the new intent's values, but the text view keeps the old name because
        // init is not run again.
        injectExtras_();
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, ClassRoomSettingsActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A result can only go back to an Activity, so any other context just starts the
            // screen.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ classId(String classId) {
            return super.extra(CLASS_ID_EXTRA, classId);
        }

        public IntentBuilder_ classRoomName(String classRoomName) {
            return super.extra(CLASS_ROOM_NAME_EXTRA, classRoomName);
        }

        public IntentBuilder_ openedFromIsland(boolean openedFromIsland) {
            // Stored as a primitive boolean, matching the getBoolean read in injectExtras_.
            return super.extra(OPENED_FROM_ISLAND_EXTRA, openedFromIsland);
        }
    }
}
