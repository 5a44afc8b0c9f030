/*
 * Runs the settings screen: it binds toggles and link rows to values held in the app's settings
 * and user objects, and sends changes to the web service from background methods whose results
 * come back through UI-thread notify methods. init runs once the views are injected. It builds the
 * helpers, the share dialog and the promotion-code popup callback, binds every row, then calls
 * fetchSettings, which reloads the options from the server and binds the rows again. Fields shared
 * across calls include the cached cache size and a flag that keeps the promotion popup from
 * opening twice. Logout and profile deletion both end in clearUserAndLogOut, which clears local
 * data, deletes the messaging instance id and restarts at the splash screen.
 */
package com.application.xeropan;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.application.xeropan.classroom.model.ClassRoom;
import com.application.xeropan.classroom.model.ClassRoomJoinOrLeaveEvent;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.ProSubscriptionEvent;
import com.application.xeropan.core.event.UserLoggedInEvent;
import com.application.xeropan.fragments.ClassroomJoinDialogActivity_;
import com.application.xeropan.fragments.SettingsLoginFragment;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.DeleteProfileResponseDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.Goal;
import com.application.xeropan.models.enums.LanguageSelection;
import com.application.xeropan.models.enums.ProfileScopes;
import com.application.xeropan.models.enums.UserActionType;
import com.application.xeropan.models.responses.RedeemCouponRestResponse;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.tests.LessonTimer_;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.FileUtils;
import com.application.xeropan.utils.GoogleApiManager;
import com.application.xeropan.utils.I18nHelper_;
import com.application.xeropan.utils.InputPopupHelper;
import com.application.xeropan.utils.LinkHelper;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.SettingLinkView;
import com.application.xeropan.views.SettingToggleView;
import com.application.xeropan.views.SettingsHeaderView;
import com.facebook.FacebookException;
import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.facebook.FacebookSdk;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.jdeferred.impl.DeferredObject;
import org.jdeferred.Promise;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_settings)
public class SettingsActivity extends XActivity {
    /**
     * Request codes for activities started for a result. onActivityResult compares them in a fixed
     * order, so each must stay distinct from the others and from the Facebook SDK's own codes.
     */
    public static int SURVEY_RESULT_CODE = 2100;
    public static int BETA_TESTER_RESULT_CODE = 2300;
    public static int FACEBOOK_LIKE_RESULT_CODE = 2400;
    public static int RATE_US_RESULT_CODE = 2200;
    /**
     * Checked in onRequestPermissionsResult rather than onActivityResult.
     */
    public static int REQUEST_PUSH = 123;
    public static int CLASSROOM_JOIN_RESULT_CODE = 1222;


    /**
     * Category strings attached to the SETTINGS_CHANGED analytics event, so the change events can
     * be told apart by setting.
     */
    private static final String LESSON_SOUNDS_SETTING = "lesson_sounds";
    private static final String SLOW_AUDIO_SETTING = "slow_audio";
    private static final String MOTIVATION_SETTING = "motivation";
    private static final String LEARNING_REMINDER_SETTING = "learning_reminder";
    private static final String OPTIONAL_ADAPTIVE_TESTING = "optional_adaptive_testing";

    @ViewById
    SettingToggleView lessonSounds;

    @ViewById
    SettingToggleView playAudioInSlowMode;

    @ViewById
    SettingToggleView optionalAdaptiveTesting;

    @ViewById
    View optionalAdaptiveTestingDivider;

    @ViewById
    SettingToggleView motivationInTest;

    @ViewById
    SettingLinkView joinToClassroom;

    @ViewById
    SettingLinkView promotionCode;

    @ViewById
    SettingLinkView questionnaire;

    @ViewById
    SettingLinkView eMail;

    @ViewById
    SettingLinkView chooseLanguage;

    @ViewById
    SettingLinkView dailyRoutine;

    @ViewById
    SettingLinkView knowledgeBase;

    @ViewById
    SettingLinkView blog;

    @ViewById
    SettingLinkView privacyPolicy;

    @ViewById
    SettingLinkView termsAndConditions;

    @ViewById
    SettingLinkView versionHistory;

    @ViewById
    SettingLinkView deleteCache;

    @ViewById
    SettingLinkView logout;

    @ViewById
    SettingLinkView deleteProfile;

    @ViewById
    SettingsHeaderView userIdLabel;

    @ViewById
    SettingsHeaderView buildLabel;

    @ViewById
    SettingsHeaderView versionLabel;

    @ViewById
    SettingsHeaderView memoryLabel;

    @ViewById
    TextView settingsFooter;

    @ViewById
    LinearLayout memorySeparator;

    @ViewById
    SettingLinkView rateUs;

    @ViewById
    SettingLinkView facebookShare;

    @ViewById
    SettingLinkView facebookLike;

    @ViewById
    ScrollView scrollableRoot;

    @ViewById
    View loadingView;

    @ViewById
    RelativeLayout mainRoot;

    /**
     * Created in init. Every link row that opens a survey, rating or like page goes through it.
     */
    LinkHelper linkHelper;
    @Bean
    GoogleApiManager googleApiManager;

    @Bean
    AnalyticsManager analyticsManager;

    /**
     * Set to null in onDestroy. Later callers such as onActivityResult check for null before using
     * it.
     */
    @FragmentById
    SettingsLoginFragment loginFragment;

    SimplePopupHelper simplePopupHelper;

    InputPopupHelper inputPopupHelper;

    /**
     * Created in init. restartWithSplash posts through it and does nothing while it is still null.
     */
    private com.badoo.mobile.util.WeakHandler weakHandler;
    ShareDialog shareDialog;

    /**
     * Size in bytes from the last getCacheSize measurement, set back to 0 by a successful
     * deleteCache. The cache row uses it both for its text and for the zero flag passed to
     * showTextLabel.
     */
    private long cacheSize;

    /**
     * Set when the promotion popup opens and cleared by cancel, done or fail. While it is true,
     * taps on the promotion row do nothing.
     */
    private boolean promotionCodeVerifyInProgress;
    /**
     * Assigned in init. The promotion row reads it only when tapped, and resetInput passes the
     * same callback again so a retry keeps the same handling.
     */
    private InputPopupHelper.PopupCallback promotionPopupCallback;

    /**
     * Fade-in time in milliseconds for the registration footer.
     */
    private static int FOOTER_ANIM_DURATION = 200;

    @Bean
    SalesFlowManager salesFlowManager;

    @FragmentById
    TitleBar titleBar;
    /**
     * Overwritten from ClassRoomDataHolder each time onboarding or a join is handled, so it always
     * holds the latest classroom to join.
     */
    ClassRoom classRoom;

    /**
     * Fades the size label out over 300 ms and swaps its text in the end callback, while the label
     * is invisible, then fades it back in. The text is read from cacheSize at that moment, which
     * is 0 after a successful delete.
     */
    private void animateCacheClear() {
        AnimationHelper.alphaFadeOutWithBlowAnimation(deleteCache.getTextLabel(), 300, () -> {
            deleteCache.showTextLabel(FileUtils.readableFileSize(cacheSize), cacheSize == 0);
            AnimationHelper.alphaFadeInWithBlowAnimation(deleteCache.getTextLabel(), 300);
        });
    }

    /**
     * Parses the stored registration time with the default time zone and returns the whole days
     * since then as a string. TimeUnit.convert truncates, so a gap of 36 hours gives "1". Returns
     * null when the input is null or does not match the pattern.
     */
    private String calculatePassedDays(String registrationDate) {
        if (registrationDate != null) {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(registrationDate);
                Date now = Calendar.getInstance().getTime();
                long difference = now.getTime() - date.getTime();
                return String.valueOf(TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Clears the internal cache directory first, then the external one. An exception from either
     * call is caught, and it skips both the reset of cacheSize and the animation, so the label
     * keeps its old size. Logout passes false because the screen is being left anyway.
     */
    private void deleteCache(boolean animate) {
        try {
            FileUtils.deleteDir(getCacheDir());
            FileUtils.deleteDir(getExternalCacheDir());
            cacheSize = 0;
            if (animate) animateCacheClear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Measures the cache and stores the byte count in cacheSize as a side effect before formatting
     * it. Callers that test cacheSize afterwards depend on this call running first.
     */
    private String getCacheSize() {
        cacheSize = FileUtils.getCacheSize(this);
        return FileUtils.readableFileSize(cacheSize);
    }

    /**
     * Returns {year, month} taken from the registration time, with the month numbered 1 to 12 as
     * the "MM" pattern gives it. The date is formatted again as "yyyy-MM" and split on the dash.
     * Returns null when the input is null or cannot be parsed.
     */
    private int[] getDatePartials(String registrationDate) {
        if (registrationDate != null) {
            try {
                int[] registrationValues = new int[2];
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = format.parse(registrationDate);
                String onlyYearMonth = new SimpleDateFormat("yyyy-MM").format(date);
                String[] yearAndMonth = onlyYearMonth.split("-");
                registrationValues[0] = Integer.parseInt(yearAndMonth[0]);
                registrationValues[1] = Integer.parseInt(yearAndMonth[1]);
                return registrationValues;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Chooses the month's string resource and fills in the year. Returns null for a non-positive
     * year, a non-positive month or a month above 12.
     */
    private String getFormattedRegistrationDate(int year, int month) {
        if (year > 0 && month > 0) {
            switch (month) {
                case 1:
                    return getResources().getString(R.string.settings_footer_text_january, String.valueOf(year));
                case 2:
                    return getResources().getString(R.string.settings_footer_text_february, String.valueOf(year));
                case 3:
                    return getResources().getString(R.string.settings_footer_text_march, String.valueOf(year));
                case 4:
                    return getResources().getString(R.string.settings_footer_text_april, String.valueOf(year));
                case 5:
                    return getResources().getString(R.string.settings_footer_text_may, String.valueOf(year));
                case 6:
                    return getResources().getString(R.string.settings_footer_text_june, String.valueOf(year));
                case 7:
                    return getResources().getString(R.string.settings_footer_text_july, String.valueOf(year));
                case 8:
                    return getResources().getString(R.string.settings_footer_text_august, String.valueOf(year));
                case 9:
                    return getResources().getString(R.string.settings_footer_text_september, String.valueOf(year));
                case 10:
                    return getResources().getString(R.string.settings_footer_text_october, String.valueOf(year));
                case 11:
                    return getResources().getString(R.string.settings_footer_text_november, String.valueOf(year));
                case 12:
                    return getResources().getString(R.string.settings_footer_text_december, String.valueOf(year));
            }
        }
        return null;
    }

    /**
     * Null and empty input are rejected before matching. Otherwise the whole sequence must match
     * the platform's e-mail pattern, not just part of it.
     */
    public static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * student may be null, as when the join dialog returns RESULT_FIRST_USER. The current user's
     * classroom info must be non-null, because its change-name flag decides whether onboarding
     * asks for a name and a login.
     */
    private void startClassRoomOnboarding(Student student){
        classRoom = ClassRoomDataHolder.getClassroomToJoin();
        ClassRoomOnboardingActivity_.intent(SettingsActivity.this)
                .classRoom(classRoom)
                .student(student)
                .isNameChooserAndLoginNeeded(app.getUser().getClassroomInfo().isNeedToShowChangeNameScreen())
                .start();
    }

    /**
     * Acts only while the footer is GONE, so once it has been shown, later calls change nothing.
     * The footer needs both a parseable registration date and a social login id; without them it
     * stays hidden. bindSettings passes false, and the login listener and the classroom login
     * event pass true.
     */
    void bindFooterText(boolean animate) {
        if (settingsFooter.getVisibility() == View.GONE) {
            int[] datePartials = getDatePartials(app.getUser().getRegistrationDate());
            if (datePartials != null && loggedInWithSocialProvider()) {
                // The resource is filled with the localized month-and-year text and the day count,
                // both taken from the same registration string.
                settingsFooter.setText(getString(R.string.settings_footer_text, getFormattedRegistrationDate(datePartials[0], datePartials[1]),
                        calculatePassedDays(app.getUser().getRegistrationDate())));
                if (animate) {
                    AnimationHelper.alphaFadeInWithBlowAnimation(settingsFooter, FOOTER_ANIM_DURATION);
                } else {
                    settingsFooter.setVisibility(View.VISIBLE);
                }
            } else {
                settingsFooter.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on the UI thread. It is called from init and again after fetchSettings succeeds, and
     * each run binds every row anew from the current values.
     */
    @UiThread
    void bindSettings() {
        // For each toggle, an analytics failure is swallowed so the new value is still saved to
        // the local settings.
        lessonSounds.bindToggle(app.getSettings().getLessonSoundsEnabled(), (v, isChecked) -> {
            try {
                AnalyticsManager_.getInstance_(SettingsActivity.this).trackEvent(AnalyticsManager.CTAEvent.SETTINGS_CHANGED.setCategory(LESSON_SOUNDS_SETTING));
            } catch (Exception e) {
            }
            app.getSettings().setLessonSoundsEnabled(isChecked);
        });
        playAudioInSlowMode.bindToggle(app.getSettings().isSlowSoundPlayEnabled(), (v, isChecked) -> {
            try {
                AnalyticsManager_.getInstance_(SettingsActivity.this).trackEvent(AnalyticsManager.CTAEvent.SETTINGS_CHANGED.setCategory(SLOW_AUDIO_SETTING));
            } catch (Exception e) {
            }
            app.getSettings().setSlowSoundPlayEnabled(isChecked);
        });
        motivationInTest.bindToggle(app.getSettings().isTestMotivationEnabled(), (v, isChecked) -> {
            try {
                AnalyticsManager_.getInstance_(SettingsActivity.this).trackEvent(AnalyticsManager.CTAEvent.SETTINGS_CHANGED.setCategory(MOTIVATION_SETTING));
            } catch (Exception e) {
            }
            app.getSettings().setTestMotivationEnabled(isChecked);
        });

        // The adaptive-testing toggle appears only when the user and their A/B info both exist and
        // the flag is set. Otherwise the row and its divider are hidden.
        boolean isOptionalAdaptiveTestingUser = (app.getUser() != null &&
                (app.getUser().getAbInfo() != null && app.getUser().getAbInfo().isOptionalAdaptiveTesting()));

        if (isOptionalAdaptiveTestingUser) {
            optionalAdaptiveTesting.bindToggle(app.getSettings().isOptionalAdaptiveTestingEnabled(), (v, isChecked) -> {
                try {
                    AnalyticsManager_.getInstance_(SettingsActivity.this).trackEvent(AnalyticsManager.CTAEvent.SETTINGS_CHANGED.setCategory(OPTIONAL_ADAPTIVE_TESTING));
                } catch (Exception e) {
                }
                app.getSettings().setOptionalAdaptiveTestingEnabled(isChecked);
            });

        } else {
            optionalAdaptiveTesting.setVisibility(View.GONE);
            optionalAdaptiveTestingDivider.setVisibility(View.GONE);
        }

        // Opens the join dialog for CLASSROOM_JOIN_RESULT_CODE. Its outcome is handled in
        // onActivityResult.
        joinToClassroom.bindLink(v -> {
            try {
                AnalyticsManager_
                        .getInstance_(SettingsActivity.this)
                        .trackEvent(AnalyticsManager.CTAEvent.CLASSROOM_JOIN_CLASS);
            }catch (Exception e){
                e.printStackTrace();
            }
            showManualJoinToClassroomPopup();
        });

        // The flag is set before the popup opens, so a second quick tap cannot open another one
        // before promotionPopupCallback clears it.
        promotionCode.bindLink(v -> {
            if (!promotionCodeVerifyInProgress) {
                promotionCodeVerifyInProgress = true;
                inputPopupHelper.showWordInfoDialog(SettingsActivity.this, getResources().getString(R.string.settings_add_promotion_code_popup), null, getResources().getString(R.string.add_promotion_code_button_text), null, promotionPopupCallback);
            }
        });

        // The first argument gives the row its completed state from settings. The survey's outcome
        // is recorded in onActivityResult under SURVEY_RESULT_CODE.
        questionnaire.bindLink(app.getSettings().IsSurveyCompleted(), v -> {
            linkHelper.openSurvey(SURVEY_RESULT_CODE);
        });

        // The rating is marked done both on the server and locally before the page opens. If the
        // server accepts it, notifyOptionSetted sets the local flag again and refreshes the user.
        rateUs.bindLink(app.getSettings().IsRatingCompleted(), v -> {
            setOption("rating_complete", true);
            app.getSettings().setRatingCompleted(true);

            linkHelper.rateUsForSettings();
        });

        // A successful share is reported to the callback registered on shareDialog in init. That
        // callback stores the "settings_facebook_share" option.
        facebookShare.bindLink(app.getSettings().isFacebookShareCompleted(), v -> {
            // Content is built and shown only when ShareDialog.canShow(...) returns true; otherwise the
            // tap does nothing.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent.Builder shareBuilder = new ShareLinkContent.Builder();
                shareBuilder.setContentTitle(getString(R.string.facebook_share_post_title));
                shareBuilder.setContentDescription(getString(R.string.facebook_share_post_content, app.getUser().getInvitationCode(), app.getUser().getName()));
                // The link URL is fixed here and does not depend on the user.
                shareBuilder.setContentUrl(Uri.parse("http://learning-app.example"));
                ShareLinkContent shareContent = shareBuilder.build();
                shareDialog.show(shareContent);
            }
        });

        facebookLike.bindLink(app.getSettings().IsUserLikedOnFacebook(), v -> {
            openFacebookForLike();
        });

        // The row is bound as filled when the user has a non-empty e-mail, and the popup opens
        // with that address prefilled. The typed text goes to updateEmail unchanged. The popup
        // closes only when notifyEmailChange runs.
        eMail.bindLink(app.getUser().getEmail() != null && !app.getUser().getEmail().isEmpty(), v -> {
            inputPopupHelper.showWordInfoDialog(SettingsActivity.this, getResources().getString(R.string.settings_add_email), app.getUser().getEmail(), null, null, new InputPopupHelper.PopupCallback() {
                @Override
                public void cancel() {
                }

                @Override
                public void ok(String input) {
                    inputPopupHelper.showLoading();
                    updateEmail(input);
                }
            });
        });

        chooseLanguage.bindLink(v -> {
            LanguagesActivity_.intent(SettingsActivity.this).start();
            overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
        });
        // The user's language code is looked up in LanguageSelection, and the resulting string
        // resource id becomes the sub-label.
        chooseLanguage.setSubLabel(getResources().getString(LanguageSelection.findByIdentifier(app.getUser().getLanguageCode()).getLanguageName()));

        // The reminder screen is opened with the same slide transition the other rows use.
        dailyRoutine.bindLink(v -> {
            try {
                AnalyticsManager_.getInstance_(SettingsActivity.this).trackEvent(AnalyticsManager.CTAEvent.SETTINGS_CHANGED.setCategory(LEARNING_REMINDER_SETTING));
            } catch (Exception e) {
            }
            DailyRoutineActivity_.intent(SettingsActivity.this).start();
            overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
        });

        // The knowledge base, blog, privacy policy, terms and version history rows each open the
        // web view activity with a title and URL. Privacy policy and terms take their URL from
        // I18nHelper; the others use string resources.
        knowledgeBase.bindLink(v -> {
            SimpleWebViewActivity_.intent(SettingsActivity.this).title(getResources().getString(R.string.knowledge_base_knowledge)).url(getResources().getString(R.string.knowledgeBaseLink)).start();
            overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
        });

        blog.bindLink(v -> {
            SimpleWebViewActivity_.intent(SettingsActivity.this).title(getResources().getString(R.string.knowledge_base_blog)).url(getResources().getString(R.string.blogLink)).start();
            overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
        });

        privacyPolicy.bindLink(v -> {
            SimpleWebViewActivity_.intent(SettingsActivity.this).title(getResources().getString(R.string.privacy_policy_title)).url(I18nHelper_.getInstance_(SettingsActivity.this).getPPLink()).start();
            overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
        });

        termsAndConditions.bindLink(v -> {
            SimpleWebViewActivity_.intent(SettingsActivity.this).title(getResources().getString(R.string.terms_and_conditions_title)).url(I18nHelper_.getInstance_(SettingsActivity.this).getTocLink()).start();
            overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
        });

        versionHistory.bindLink(v -> {
            SimpleWebViewActivity_.intent(SettingsActivity.this).title(getResources().getString(R.string.settings_version_history)).url(getResources().getString(R.string.versionHistoryLink)).start();
            overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
        });

        // Deletion waits for confirmation. The confirm callback deletes with animation, so the
        // label fades to the new size.
        deleteCache.bindLink(v -> {
            simplePopupHelper.showWordInfoDialog(SettingsActivity.this,
                    getResources().getString(R.string.settings_delete_cache_popup_title),
                    getResources().getString(R.string.settings_delete_cache_popup_message),
                    getResources().getString(R.string.settings_popup_delete_button),
                    getResources().getString(R.string.settings_popup_cancel_button),
                    0, c -> deleteCache(true), null, false);
        });
        // Java evaluates arguments left to right, so getCacheSize() refreshes cacheSize before the
        // zero test reads it.
        deleteCache.showTextLabel(getCacheSize(), cacheSize == 0);

        // Logout starts only after the user confirms.
        logout.bindLink(v -> {
            simplePopupHelper.showWordInfoDialog(SettingsActivity.this,
                    getResources().getString(R.string.settings_logout_popup_title),
                    getResources().getString(R.string.settings_logout_popup_message),
                    getResources().getString(R.string.settings_logout_popup_button),
                    getResources().getString(R.string.settings_popup_cancel_button),
                    0, c -> clearUserAndLogOut(), null, false);
        });

        // The profile is deleted only after confirmation. An analytics failure is caught so it
        // never blocks deleteProfile.
        deleteProfile.bindLink(v -> {
            simplePopupHelper.showWordInfoDialog(SettingsActivity.this,
                    getResources().getString(R.string.settings_delete_profile_popup_title),
                    getResources().getString(R.string.settings_delete_profile_popup_message),
                    getResources().getString(R.string.settings_popup_delete_button),
                    getResources().getString(R.string.settings_popup_cancel_button),
                    0, c -> {
                        try {
                            analyticsManager.trackEvent(AnalyticsManager.CTAEvent.DELETE_PROFILE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        deleteProfile();
                    }, null, false);
        });

        // Shown without animation when the screen is first bound. Later logins animate it through
        // the other callers.
        bindFooterText(false);

        // Done only on the first bind, while the scroll view is still GONE. Later rebinds leave
        // the visible view and the line counter as they are.
        if (scrollableRoot.getVisibility() == View.GONE) {
            scrollableRoot.setVisibility(View.VISIBLE);
            loginFragment.initLineCounterManager();
            AnimationHelper.alphaFadeInAnimation(scrollableRoot, 500);
        }
    }

    /**
     * The lesson timer is disposed before clearUser, because the check reads the user that
     * clearUser removes. Notched screens use showXLoading; others fade in loadingView.
     * invalidateFcmToken runs last and brings the app back to the splash screen.
     */
    @UiThread
    protected void clearUserAndLogOut() {
        if (app.getUser() != null && app.getUser().hasTimeInLessonsLimit()) {
            LessonTimer_.getInstance_(SettingsActivity.this).dispose();
        }
        if (UiUtils.hasNotch(this)) {
            showXLoading();
        } else {
            AnimationHelper.alphaFadeInAnimation(loadingView, 500);
        }
        loginFragment.clearDefaultAccountAndReconnect();
        deleteCache(false);
        app.clearUser();
        app.clearStudent();
        invalidateFcmToken();
    }

    /**
     * Runs in the background. The lesson timer is disposed before the request, whatever its
     * outcome. Only a response that is both valid and successful leads to logout. Other answers
     * and transport errors show an error dialog whose retry calls this method again, unless the
     * activity is finishing.
     */
    @Background
    protected void deleteProfile() {
        if (app.getUser() != null && app.getUser().hasTimeInLessonsLimit()) {
            LessonTimer_.getInstance_(SettingsActivity.this).dispose();
        }
        webServerService.deleteProfile(new Callback<DeleteProfileResponseDTO>() {
            @Override
            public void success(DeleteProfileResponseDTO deleteProfileResponseDTO, Response response) {
                if (deleteProfileResponseDTO.isValid() && deleteProfileResponseDTO.isSuccess()) {
                    clearUserAndLogOut();
                } else {
                    String message = deleteProfileResponseDTO.getErrorMessage() != null ? deleteProfileResponseDTO.getErrorMessage() : "";
                    handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                        @Override
                        public void onRetry() {
                            if (!isFinishing()) {
                                deleteProfile();
                            }
                        }
                    }));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                String message = error != null && error.getCause() != null ? error.getCause().toString() : "";
                handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (!isFinishing()) {
                            deleteProfile();
                        }
                    }
                }));
            }
        });
    }

    /**
     * The work is posted 300 ms later on the main looper, and the classroom to join is read from
     * ClassRoomDataHolder only then. The event's fourth argument and the onboarding start both
     * depend on the interest chooser not having been shown yet.
     */
    @UiThread
    void doOnSuccessFullJoin(Student student) {
        new Handler(Looper.getMainLooper())
                .postDelayed(() -> {
                    classRoom = ClassRoomDataHolder.getClassroomToJoin();
                    ServiceBus.triggerEvent(
                            new ClassRoomJoinOrLeaveEvent(
                                    true, classRoom,
                                    false,
                                    !app.getSettings().isClassroomInterestChooserShown(),
                                    false
                            )
                    );
                    if(!app.getSettings().isClassroomInterestChooserShown())
                        startClassRoomOnboarding(student);
                }, 300);

    }

    /**
     * Runs in the background. On success the server options are stored on the current user, pushed
     * into the local settings, and the rows are bound again. With no user, or on failure, nothing
     * changes and the screen keeps the values bound in init.
     */
    @Background
    void fetchSettings() {
        webServerService.getSettings(new Callback<OptionsDTO>() {
            @Override
            public void success(OptionsDTO settings, Response response) {
                UserDTO user = app.getUser();

                if (user != null) {
                    user.setUserSettings(settings);
                    userActionManager.updateLocalSettings(user);
                    bindSettings();
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Uses the application's base context resources once app is set, and falls back to this
     * activity's resources otherwise.
     */
    @Override
    public Resources getResourcesForString() {
        if (app != null) {
            return app.getBaseContext().getResources();
        }
        return super.getResources();
    }

    /**
     * Runs once the views are injected. weakHandler is created first, so restartWithSplash can
     * post later. The share dialog's callback is registered on callbackManager, which also
     * receives any result that onActivityResult does not handle itself.
     */
    @AfterViews
    public void init() {
        weakHandler = new com.badoo.mobile.util.WeakHandler();

        simplePopupHelper = new SimplePopupHelper();
        userActionManager.sendUserAction(UserActionType.USER_ACTION_OPEN_SETTINGS, 1);
        linkHelper = new LinkHelper(SettingsActivity.this);

        FacebookSdk.sdkInitialize(getApplicationContext());
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result shareResult) {
                setOption("settings_facebook_share", true);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                String message = error != null && error.getCause() != null ? error.getCause().toString() : "";
                handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter()));
            }
        });

        inputPopupHelper = new InputPopupHelper();
        titleBar.init(this, getString(R.string.menu_settings));
        bindSettings();

        // The user id row shows the invitation code, so a user must exist when init runs.
        userIdLabel.setText(getResources().getString(R.string.settings_user_id, app.getUser().getInvitationCode()));
        // The build and version rows are filled from fixed values, and the memory row and its
        // separator are hidden.
        buildLabel.setText(getResources().getString(R.string.build, "4.0.56"));
        versionLabel.setText(getResources().getString(R.string.version, String.valueOf(956000)));
        memoryLabel.setVisibility(View.GONE);
        memorySeparator.setVisibility(View.GONE);

        // Only one popup can run at a time because of promotionCodeVerifyInProgress. Both the done
        // and fail handlers clear the flag before touching the UI, so a new attempt is possible
        // even if the dialog fails.
        promotionPopupCallback = new InputPopupHelper.PopupCallback() {
            @Override
            public void cancel() {
                promotionCodeVerifyInProgress = false;
            }

            @Override
            public void ok(String input) {
                inputPopupHelper.showLoading();

                org.jdeferred.DeferredManager deferredManager = new org.jdeferred.impl.DefaultDeferredManager();

                // The returned promise can be settled later by a retry from the error dialog. The
                // handlers attached below still fire then, because the retry settles the same
                // deferred.
                Promise<UserDTO, String, Object> promise = verifyPromotionCode(input);
                deferredManager.when(promise);

                promise.done(result -> {
                    promotionCodeVerifyInProgress = false;
                    // A null user still gets the success animation but no user update. A non-null
                    // user must carry state and payment, since the pro status is read through them
                    // for the event.
                    if (result != null) {
                        app.setUser(result);
                        ServiceBus.triggerEvent(
                                new ProSubscriptionEvent(result.getState().getPayment().isProStatus()));
                    }
                    // Promise callbacks run on whatever thread settles the deferred, so the popup
                    // work is moved to the UI thread.
                    runOnUiThread(() -> inputPopupHelper.inputSuccess(SettingsActivity.this, () -> {
                        inputPopupHelper.closeDialogs();
                    }));
                });

                promise.fail(result -> {
                    promotionCodeVerifyInProgress = false;
                    // On failure the server's message is shown, then the input is reset with the
                    // same callback so the user can try another code.
                    runOnUiThread(() -> inputPopupHelper.inputFailed(SettingsActivity.this, result, () -> {
                        inputPopupHelper.resetInput(SettingsActivity.this, SettingsActivity.this.getResources().getString(R.string.settings_add_promotion_code_popup), promotionPopupCallback);
                    }));

                });
            }
        };

        // A login made in the fragment reveals the footer with animation. The settings fetch goes
        // last, after all helpers exist.
        loginFragment.setLoginListener(() -> bindFooterText(true));
        fetchSettings();
    }

    /**
     * Runs in the background because deleting the instance id is a blocking call. Success and
     * IOException both restart at the splash screen, so logout completes even when the token
     * cannot be removed.
     */
    @Background
    void invalidateFcmToken() {
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId();
            restartWithSplash();
        } catch (
                IOException e) {
            e.printStackTrace();
            restartWithSplash();
        }
    }

    /**
     * True only when the app locale equals "hu". onActivityResult uses it to skip recording the
     * beta tester option.
     */
    public boolean isHungarianUser() {
        if (app.getAppLocale().equals("hu")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A non-empty Facebook id or a non-empty Google id counts as a social login. The user must be
     * non-null.
     */
    protected boolean loggedInWithSocialProvider() {
        return (app.getUser().getFacebookId() != null && !app.getUser().getFacebookId().isEmpty())
                || (app.getUser().getGooglePlusId() != null && !app.getUser().getGooglePlusId().isEmpty());
    }

    /**
     * On success, the stored user and the local email setting both take the email from the
     * returned user, not from the typed input.
     * Either answer closes the e-mail popup.
     */
    @UiThread
    public void notifyEmailChange(ProfileDTO profileDTO) {
        inputPopupHelper.closeDialogs();
        if (profileDTO.isValid()) {
            app.setUser(profileDTO.getUser());
            app.getSettings().setEmail(profileDTO.getUser().getEmail());
        } else {
            String message = profileDTO.getErrorMessage() != null ? profileDTO.getErrorMessage() : "";
            handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                @Override
                public void onRetry() {
                    if (!isFinishing()) {
                        notifyEmailChange(profileDTO);
                    }
                }
            }));
        }
    }


    /**
     * An invalid response changes nothing. Each known option sets its local flag, and three of
     * them also refresh the user. Options with no branch, such as the push and follower ones, need
     * no follow-up because their local values were set before the request.
     */
    @UiThread
    public void notifyOptionSetted(String option, OptionsDTO optionsDTO) {
        if (optionsDTO.isValid()) {
            if (option.equals("facebook_liked")) {
                refreshUser();
                app.getSettings().setUserLikedOnFacebook(true);
            } else if (option.equals("rating_complete")) {
                refreshUser();
                app.getSettings().setRatingCompleted(true);
            } else if (option.equals("join_beta_tester_complete")) {
                refreshUser();
                app.getSettings().setJoinBetaTesterCompleted(true);
            } else if (option.equals("settings_facebook_share")) {
                app.getSettings().setFacebookShareCompleted(true);
                // Besides the stored flag, the share row is switched to its completed look
                // straight away.
                facebookShare.completeFacebookShare();
            }
        }
    }

    /**
     * Only a valid user replaces the stored one, after which the title bar refreshes its coin
     * display.
     */
    @UiThread
    public void notifyRefreshUser(UserDTO user) {
        if (user.isValid()) {
            app.setUser(user);
            titleBar.updateCoin(true);
        }
    }

    /**
     * Branch order matters. The fixed request codes are checked first, then the isFacebookRequestCode
     * test, then the classroom code, and anything left goes to callbackManager. A new code that
     * also passes an earlier test would never reach a later branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SURVEY_RESULT_CODE) {
            app.getSettings().setSurveyCompleted(true);
        } else if (requestCode == BETA_TESTER_RESULT_CODE) {
            // For the "hu" locale the beta tester result is received but no option is stored.
            if (!isHungarianUser()) {
                setOption("join_beta_tester_complete", true);
            }
        } else if (FacebookSdk.isFacebookRequestCode(requestCode)) {
            if (loginFragment != null) {
                loginFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == CLASSROOM_JOIN_RESULT_CODE) {
            // RESULT_OK finishes the join with the app's current student. RESULT_FIRST_USER starts
            // onboarding without a student. Any other result code is ignored.
            if (resultCode == RESULT_OK) {
                doOnSuccessFullJoin(app.getStudent());
            }else if (resultCode == RESULT_FIRST_USER){
                startClassRoomOnboarding(null);
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * After removing the scroll view's children and destroying the login fragment, the field is
     * set to null so later callbacks skip the fragment.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scrollableRoot != null) {
            scrollableRoot.removeAllViews();
        }
        if (loginFragment != null) {
            loginFragment.destroy();
            loginFragment = null;
        }
    }

    /**
     * Only REQUEST_PUSH is handled here. A grant turns the practice reminder on both locally and
     * on the server, and any other outcome shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PUSH) {
            // grantResults is empty when the permission request was interrupted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setPushEnabled(true);
            } else {
                Toast.makeText(this, "Permission was not granted!", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    protected void onResume() {
        // The badge shows only when the chosen goal is Goal.SKIP and the notifications-enabled check
        // passes. It is recomputed on every resume.
        if (dailyRoutine != null) {
            // Goal.SKIP is compared by its ordinal because the chosen goal is stored as an int.
            boolean showBadge = app.getSettings().getChosenGoal() == Goal.SKIP.ordinal() &&
                    NotificationManagerCompat.from(this).areNotificationsEnabled();
            dailyRoutine.bindBagde(showBadge);
        }
        super.onResume();
    }

    /**
     * Only logins from the CLASSROOM context are handled. They refresh the fragment's buttons and
     * animate the footer in, if it is still hidden.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onUserLoggedInEvent(UserLoggedInEvent event) {
        if (event.getLoginContext().equals(UserLoggedInEvent.LoginContext.CLASSROOM)) {
            loginFragment.initButtons();
            bindFooterText(true);
        }
    }

    /**
     * The option is stored before the page opens, so it is recorded whatever the user does on the
     * page.
     */
    public void openFacebookForLike() {
        setOption("facebook_liked", true);
        linkHelper.openFacebookForLike(FACEBOOK_LIKE_RESULT_CODE);
    }


    /**
     * Runs in the background and requests the profile with the simple-user scopes. A valid profile
     * goes to notifyRefreshUser, and an invalid one is ignored. A transport failure shows an error
     * dialog with a retry.
     */
    @Background
    public void refreshUser() {
        webServerService.getProfileWithScopes(ProfileScopes.getForSimpleUser(), new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profileDTO, Response response) {
                if (profileDTO.isValid()) {
                    notifyRefreshUser(profileDTO.getUser());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                String message = error != null && error.getCause() != null ? error.getCause().toString() : "";
                handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (!isFinishing()) {
                            refreshUser();
                        }
                    }
                }));
            }
        });
    }

    /**
     * Posts the restart 500 ms later through the weak handler. The three flags clear the whole
     * task, so the splash screen becomes its only activity. Nothing happens if init has not
     * created the handler.
     */
    void restartWithSplash() {
        if (weakHandler != null) {
            weakHandler.postDelayed(() -> {
                SplashActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
            }, 500);

        }
    }

    /**
     * Runs in the background and wraps the value as text inside an "option" object. For example,
     * setOption("rating_complete", true) sends {"option": {"rating_complete": "true"}}. Success
     * goes to notifyOptionSetted on the UI thread. Failure shows an error dialog whose retry sends
     * the same option and value again.
     */
    @Background
    public void setOption(String option, boolean value) {
        HashMap<String, String> optionMap = new HashMap<>();
        optionMap.put(option, String.valueOf(value));

        HashMap<String, HashMap<String, String>> optionContainer = new HashMap<>();
        optionContainer.put("option", optionMap);

        webServerService.setOption(optionContainer, new Callback<OptionsDTO>() {
            @Override
            public void success(OptionsDTO options, Response response) {
                notifyOptionSetted(option, options);
            }

            @Override
            public void failure(RetrofitError error) {
                String message = error != null && error.getCause() != null ? error.getCause().toString() : "";
                handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (!isFinishing()) {
                            setOption(option, value);
                        }
                    }
                }));
            }
        });
    }

    /**
     * The local setting changes before the request, so the screen reflects it even if the server
     * call fails.
     */
    public void setPushEnabled(boolean value) {
        app.getSettings().setPracticeReminderEnabled(value);
        setOption("practice_reminder", value);
    }

    /**
     * Starts the join dialog for a result. Its outcome arrives in onActivityResult under
     * CLASSROOM_JOIN_RESULT_CODE.
     */
    @UiThread
    public void showManualJoinToClassroomPopup(){
        ClassroomJoinDialogActivity_.intent(this).startForResult(CLASSROOM_JOIN_RESULT_CODE);
    }

    /**
     * Like setPushEnabled, the local value is written first and then sent as the
     * "follower_notifications_enabled" option.
     */
    public void toggleFollowNotificationEnabled(boolean value) {
        app.getSettings().setFollowerNotificationEnabled(value);
        setOption("follower_notifications_enabled", value);
    }

    /**
     * Runs in the background. Any server response, valid or not, goes to notifyEmailChange, which
     * closes the popup. A transport failure shows an error dialog whose retry sends the same input
     * again.
     */
    @Background
    public void updateEmail(String input) {
        webServerService.updateEmail(input, new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profileDTO, Response response) {
                notifyEmailChange(profileDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                String message = error != null && error.getCause() != null ? error.getCause().toString() : "";
                handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (!isFinishing()) {
                            updateEmail(input);
                        }
                    }
                }));
            }
        });
    }

    /**
     * Settles the returned promise only when a non-null response arrives: resolved with the user
     * when valid, rejected with the server's message otherwise. Null responses and transport
     * failures go to the error dialog, whose retry settles the promise with its own answer.
     */
    protected Promise<UserDTO, String, Object> verifyPromotionCode(String promotionCode) {
        final org.jdeferred.Deferred<UserDTO, String, Object> deferred = new DeferredObject<>();

        webServerService.redeemCoupon(promotionCode, new Callback<RedeemCouponRestResponse>() {
            @Override
            public void success(RedeemCouponRestResponse response, Response response2) {
                if (response != null) {
                    if (response.isValid()) {
                        deferred.resolve(response.getUser());
                    } else {
                        deferred.reject(response.getErrorMessage());
                    }
                } else {
                    String message = SettingsActivity.this.getResources().getString(R.string.redeem_coupon_rest_response_is_null);
                    handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                        @Override
                        public void onRetry() {
                            if (!isFinishing()) {
                                // The retry's promise is chained into the original deferred, so
                                // the done and fail handlers attached in the popup callback
                                // receive the retry's result.
                                verifyPromotionCode(promotionCode).done(deferred::resolve).fail(deferred::reject);
                            }
                        }
                    }));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                String message = error != null && error.getCause() != null ? error.getCause().toString() : "";
                handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (!isFinishing()) {
                            verifyPromotionCode(promotionCode).done(deferred::resolve).fail(deferred::reject);
                        }
                    }
                }));
            }
        });

        deferred.promise();

        // The Deferred itself is returned, typed as a Promise, so callers can only attach handlers
        // to it.
        return deferred;
    }
}
