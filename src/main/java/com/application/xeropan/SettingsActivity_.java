package com.application.xeropan;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.fragments.SettingsLoginFragment;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.shop.logic.SalesFlowManager_;
import com.application.xeropan.utils.GoogleApiManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Drives the settings screen's setup through the lifecycle. Before super.onCreate it registers for
 * view changes and fills the three manager fields. Setting the activity_settings layout then fires
 * onViewChanged, which binds the view and fragment fields and calls the parent's init. Seven
 * overridden methods run the parent's body on the main thread through UiThreadExecutor, and six
 * run it on a background thread through BackgroundExecutor. Each wrapper returns at once, and the
 * parent's body runs later on its thread.
 */
public final class SettingsActivity_ extends SettingsActivity
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap makes the registration in init_ attach this activity to onViewChangedNotifier_. The
    // previous notifier is restored after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout last fires onViewChanged, so the fields are bound and init runs only once
    // the view exists.
    setContentView(R.layout.activity_settings);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The managers are assigned before super.onCreate, so the parent's onCreate can already use
    // them.
    this.googleApiManager = GoogleApiManager_.getInstance_(this);
    this.analyticsManager = AnalyticsManager_.getInstance_(this);
    this.salesFlowManager = SalesFlowManager_.getInstance_(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    // All three setContentView forms notify the listener, so whichever one is used, every field is
    // rebound and init runs again.
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast to the type of the field it is assigned to; a view of another class fails
    // with ClassCastException there.
    return ((T) this.findViewById(id));
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Binds 31 view fields by id; an id missing from the current layout leaves its field null.
    this.lessonSounds = hasViews.internalFindViewById(R.id.lessonSounds);
    this.playAudioInSlowMode = hasViews.internalFindViewById(R.id.playAudioInSlowMode);
    this.optionalAdaptiveTesting = hasViews.internalFindViewById(R.id.optionalAdaptiveTesting);
    this.optionalAdaptiveTestingDivider = hasViews.internalFindViewById(R.id.optionalAdaptiveTestingDivider);
    this.motivationInTest = hasViews.internalFindViewById(R.id.motivationInTest);
    this.joinToClassroom = hasViews.internalFindViewById(R.id.joinToClassroom);
    this.promotionCode = hasViews.internalFindViewById(R.id.promotionCode);
    this.questionnaire = hasViews.internalFindViewById(R.id.questionnaire);
    this.eMail = hasViews.internalFindViewById(R.id.eMail);
    this.chooseLanguage = hasViews.internalFindViewById(R.id.chooseLanguage);
    this.dailyRoutine = hasViews.internalFindViewById(R.id.dailyRoutine);
    this.knowledgeBase = hasViews.internalFindViewById(R.id.knowledgeBase);
    this.blog = hasViews.internalFindViewById(R.id.blog);
    this.privacyPolicy = hasViews.internalFindViewById(R.id.privacyPolicy);
    this.termsAndConditions = hasViews.internalFindViewById(R.id.termsAndConditions);
    this.versionHistory = hasViews.internalFindViewById(R.id.versionHistory);
    this.deleteCache = hasViews.internalFindViewById(R.id.deleteCache);
    this.logout = hasViews.internalFindViewById(R.id.logout);
    this.deleteProfile = hasViews.internalFindViewById(R.id.deleteProfile);
    this.userIdLabel = hasViews.internalFindViewById(R.id.userIdLabel);
    this.buildLabel = hasViews.internalFindViewById(R.id.buildLabel);
    this.versionLabel = hasViews.internalFindViewById(R.id.versionLabel);
    this.memoryLabel = hasViews.internalFindViewById(R.id.memoryLabel);
    this.settingsFooter = hasViews.internalFindViewById(R.id.settingsFooter);
    this.memorySeparator = hasViews.internalFindViewById(R.id.memorySeparator);
    this.rateUs = hasViews.internalFindViewById(R.id.rateUs);
    this.facebookShare = hasViews.internalFindViewById(R.id.facebookShare);
    this.facebookLike = hasViews.internalFindViewById(R.id.facebookLike);
    this.scrollableRoot = hasViews.internalFindViewById(R.id.scrollableRoot);
    this.loadingView = hasViews.internalFindViewById(R.id.loadingView);
    this.mainRoot = hasViews.internalFindViewById(R.id.mainRoot);
    // The two fragments come from the support fragment manager by id, not from the view tree. init
    // runs only after every field is set.
    this.loginFragment = ((SettingsLoginFragment) getSupportFragmentManager().findFragmentById(R.id.loginFragment));
    this.titleBar = ((TitleBar) getSupportFragmentManager().findFragmentById(R.id.titleBar));
    init();
  }

  @Override
  void bindSettings() {
    // Runs the parent's bindSettings on the main thread with no delay; the caller returns before
    // the parent's body runs.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        // SettingsActivity_.super targets the parent's body; calling the method on this would
        // reach this override again and post it again without end.
        SettingsActivity_.super.bindSettings();
      }
    }, 0L);
  }
  @Override
  protected void clearUserAndLogOut() {
    // The parent's clearUserAndLogOut runs on the main thread, posted with no delay.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        SettingsActivity_.super.clearUserAndLogOut();
      }
    }, 0L);
  }
  @Override
  void doOnSuccessFullJoin(final Student student) {
    // student is final so the posted Runnable can capture it; the parent receives the value passed
    // at call time.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        SettingsActivity_.super.doOnSuccessFullJoin(student);
      }
    }, 0L);
  }
  @Override
  public void notifyEmailChange(final ProfileDTO profileDTO) {
    // The parent's notifyEmailChange runs on the main thread with the captured profileDTO.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        SettingsActivity_.super.notifyEmailChange(profileDTO);
      }
    }, 0L);
  }
  @Override
  public void notifyOptionSetted(final String option, final OptionsDTO optionsDTO) {
    // Both arguments are captured by the Runnable and handed unchanged to the parent on the main
    // thread.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        SettingsActivity_.super.notifyOptionSetted(option, optionsDTO);
      }
    }, 0L);
  }
  @Override
  public void notifyRefreshUser(final UserDTO user) {
    // The parent's notifyRefreshUser runs on the main thread with the captured user.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        SettingsActivity_.super.notifyRefreshUser(user);
      }
    }, 0L);
  }
  @Override
  public void showManualJoinToClassroomPopup() {
    // The parent's showManualJoinToClassroomPopup runs on the main thread, posted with no delay.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        SettingsActivity_.super.showManualJoinToClassroomPopup();
      }
    }, 0L);
  }
  @Override
  public void refreshUser() {
    // Runs the parent's refreshUser through BackgroundExecutor with no delay, so its work stays
    // off the caller's thread and this method returns at once.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          SettingsActivity_.super.refreshUser();
        } catch (final Throwable e) {
          // A throwable from the parent's body is passed to the default uncaught-exception handler
          // together with the current thread, the same path an error leaving that thread would
          // take.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  @Override
  public void setOption(final String option, final boolean value) {
    // The option name and value are captured by the task and handed to the parent's setOption on
    // the background thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          SettingsActivity_.super.setOption(option, value);
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  @Override
  public void updateEmail(final String input) {
    // The input string is captured and passed to the parent's updateEmail off the caller's thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          SettingsActivity_.super.updateEmail(input);
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  @Override
  protected void deleteProfile() {
    // The parent's deleteProfile runs on the background thread; its errors go to the default
    // uncaught-exception handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          SettingsActivity_.super.deleteProfile();
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  @Override
  void fetchSettings() {
    // The parent's fetchSettings runs on the background thread, and this call returns before it
    // starts.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          SettingsActivity_.super.fetchSettings();
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  @Override
  void invalidateFcmToken() {
    // The parent's invalidateFcmToken runs on the background thread, with errors forwarded as in
    // the other background wrappers.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          SettingsActivity_.super.invalidateFcmToken();
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
}
