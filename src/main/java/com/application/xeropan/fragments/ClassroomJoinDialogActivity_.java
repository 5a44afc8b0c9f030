/*
 * Runs ClassroomJoinDialogActivity with view binding, an injected SalesFlowManager and background
 * execution. onCreate swaps in this activity's notifier so init_ registers on it and sets
 * salesFlowManager, then restores the old notifier. setContentView with activity_classroom_join
 * then notifies, and onViewChanged binds eight views before init(). getProfile and
 * startJoinRequest return at once and run the superclass bodies on a BackgroundExecutor thread, so
 * anything in those bodies that touches views has to go back to the UI thread.
 */
package com.application.xeropan.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.application.xeropan.R;
import com.application.xeropan.classroom.model.ClassRoom;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.shop.logic.SalesFlowManager_;
import com.application.xeropan.views.UxMainButtonView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClassroomJoinDialogActivity_ extends ClassroomJoinDialogActivity
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Runs after the notifier is restored; the override below notifies this activity's own
    // notifier, which binds the views.
    setContentView(R.layout.activity_classroom_join);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Set before super.onCreate, so the superclass's onCreate can already use it.
    this.salesFlowManager = SalesFlowManager_.getInstance_(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup is cast to the field's type; the layout must hold these ids with these view
    // types, and an absent id leaves its field null.
    this.checkBoxContainer = (LinearLayout) hasViews.internalFindViewById(R.id.checkBoxContainer);
    this.dialogCloseButton = (ImageView) hasViews.internalFindViewById(R.id.dialogCloseButton);
    this.message = (TextView) hasViews.internalFindViewById(R.id.message);
    this.upperCustomViewContainer = (FrameLayout) hasViews.internalFindViewById(R.id.upperCustomViewContainer);
    this.nextButton = (UxMainButtonView) hasViews.internalFindViewById(R.id.nextButton);
    this.contentContainer = (LinearLayout) hasViews.internalFindViewById(R.id.contentContainer);
    this.title = (TextView) hasViews.internalFindViewById(R.id.title);
    this.uxDialogRoot = (ConstraintLayout) hasViews.internalFindViewById(R.id.uxDialogRoot);
    // All eight fields are set before init runs.
    init();
  }

  @Override
  public void getProfile(final Student student, final boolean startOnboarding) {
    // Queued with zero delay, off the caller's thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          // Calls the superclass version, where the work is; this.getProfile would only queue
          // another task.
          ClassroomJoinDialogActivity_.super.getProfile(student, startOnboarding);
        } catch (final Throwable e) {
          // Hands any failure to the default uncaught-exception handler, so it is not lost on the
          // worker thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  void startJoinRequest(final ClassRoom classRoom, final boolean startOnboarding) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          // As in getProfile: the superclass body runs here, and failures go to the default
          // handler.
          ClassroomJoinDialogActivity_.super.startJoinRequest(classRoom, startOnboarding);
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

    public IntentBuilder_(Context context) {
      super(context, ClassroomJoinDialogActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Only an Activity can get the result back; other contexts get a plain start without
      // requestCode.
      if (context instanceof Activity) {
        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }
  }
}
