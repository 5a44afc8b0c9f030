/*
 * Injects three intent extras into ClassRoomPagerActivity and restores the classroom after
 * recreation. It then binds four views and a title-bar fragment and calls init. Three methods are
 * overridden so that reloadPages runs on the UI thread, while fetchLeague and getClassRoom run on
 * a background thread, each by calling the parent's version inside a task. The nested builder
 * writes the extras under the same key constants that injectExtras_ reads.
 */
package com.application.xeropan.classroom.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.application.xeropan.R;
import com.application.xeropan.classroom.model.ClassRoom;
import com.application.xeropan.fragments.TitleBar;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClassRoomPagerActivity_
    extends ClassRoomPagerActivity
    implements HasViews, OnViewChangedListener
{

    public static final String CLASS_ROOM_EXTRA = "classRoom";
    public static final String STARTING_PAGE_EXTRA = "startingPage";
    public static final String OPENED_FROM_ISLAND_EXTRA = "openedFromIsland";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ injects extras before restoring saved state, so a classroom saved before
        // recreation replaces the one from the intent.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, after both sources of classRoom are applied, so init sees the
        // final value.
        setContentView(R.layout.activity_classroom_pager);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) this.findViewById(id));
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // Saved under the literal "classRoom", the same string as CLASS_ROOM_EXTRA. Only classRoom
        // is saved, so startingPage and openedFromIsland come back from the intent alone.
        bundle_.putSerializable("classRoom", classRoom);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A first launch has no saved bundle, which leaves the intent's classRoom in place.
        if (savedInstanceState == null) {
            return;
        }
        // Overwrites classRoom even when the saved value is null.
        classRoom = ((ClassRoom) savedInstanceState.getSerializable("classRoom"));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.assignmentParentRoot = hasViews.internalFindViewById(R.id.assignmentParentRoot);
        this.smartTabLayout = hasViews.internalFindViewById(R.id.smartTabLayout);
        this.viewPager = hasViews.internalFindViewById(R.id.viewPager);
        this.shopContainer = hasViews.internalFindViewById(R.id.shopContainer);
        // The title bar is a fragment, so it is looked up through the support fragment manager
        // instead of findViewById.
        this.titleBar = ((TitleBar) getSupportFragmentManager().findFragmentById(R.id.titleBar));
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(CLASS_ROOM_EXTRA)) {
                this.classRoom = ((ClassRoom) extras_.getSerializable(CLASS_ROOM_EXTRA));
            }
            if (extras_.containsKey(STARTING_PAGE_EXTRA)) {
                this.startingPage = extras_.getInt(STARTING_PAGE_EXTRA);
            }
            if (extras_.containsKey(OPENED_FROM_ISLAND_EXTRA)) {
                this.openedFromIsland = extras_.getBoolean(OPENED_FROM_ISLAND_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void reloadPages() {
        // Callers may invoke this from any thread, because the parent's reloadPages is handed to
        // the UI thread's queue with zero delay.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ClassRoomPagerActivity_.super.reloadPages();
            }
        }, 0L);
    }

    @Override
    public void fetchLeague() {
        // Returns at once while the parent's fetchLeague runs on a background thread, where
        // Android views must not be touched directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    ClassRoomPagerActivity_.super.fetchLeague();
                } catch (final Throwable e) {
                    // Any throwable goes to the default uncaught-exception handler, so a failure
                    // is reported like a crash on that thread instead of vanishing inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getClassRoom() {
        // Same pattern as fetchLeague: the parent's getClassRoom runs off the UI thread, and the
        // call returns before it finishes, so code after the call cannot rely on its result.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    ClassRoomPagerActivity_.super.getClassRoom();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, ClassRoomPagerActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity receives a result for requestCode, so any other context starts the
            // screen plainly.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ classRoom(ClassRoom classRoom) {
            return super.extra(CLASS_ROOM_EXTRA, classRoom);
        }

        public IntentBuilder_ startingPage(int startingPage) {
            return super.extra(STARTING_PAGE_EXTRA, startingPage);
        }

        public IntentBuilder_ openedFromIsland(boolean openedFromIsland) {
            return super.extra(OPENED_FROM_ISLAND_EXTRA, openedFromIsland);
        }
    }
}
