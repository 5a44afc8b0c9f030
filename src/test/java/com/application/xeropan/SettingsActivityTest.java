package com.application.xeropan;

import static com.application.xeropan.Launcher.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.model.ClassRoom;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.ClassroomJoinDialogActivity_;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.Goal;
import com.application.xeropan.models.responses.RedeemCouponRestResponse;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.I18nHelper_;
import com.facebook.FacebookActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import retrofit.Callback;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private ApiServer apiServer;
    private XeropanApplication app;
    private ActivityController<SettingsActivity_> controller;
    private SettingsActivity_ screen;

    @After
    public void stop() {
        apiServer.stop();
    }

    /** Logs in a user that the API stand-in issued, changed by edit, and opens the screen. */
    private void open(Consumer<JsonObject> edit) throws Exception {
        apiServer = new ApiServer();
        app = XeropanApplication_.getInstance();
        app.getSettings().setApiUrl(apiServer.getUrl());
        JsonObject user = apiServer.issueUser("Demo Student", "student@example.com");
        // The JSON is edited before it becomes a UserDTO, so test-specific fields such as abInfo
        // or facebookId reach the app as if the server had sent them.
        edit.accept(user);
        app.setUser(new Gson().fromJson(user, UserDTO.class));
        show();
    }

    private void open() throws Exception {
        open(user -> { });
    }

    private void show() {
        // Android creates the manifest's providers at start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class, "com.application.xeropan.firebaseinitprovider");
        // setup runs create, start and resume, so the screen is fully shown and its opening
        // requests have been sent.
        controller = Robolectric.buildActivity(SettingsActivity_.class).setup();
        screen = controller.get();
    }

    /**
     * Exact text match on any visible TextView; views skips hidden subtrees, so a hidden badge
     * does not count.
     */
    private static boolean shows(View view, String text) {
        return Launcher.views(view, TextView.class).stream().anyMatch(shown -> text.equals(shown.getText().toString()));
    }

    /**
     * The latest dialog shown in the whole process, not only by this screen.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static boolean dialogShows(String text) {
        return dialog() != null && shows(dialog().getWindow().getDecorView(), text);
    }

    /**
     * Fills the first EditText of the latest dialog and presses its positive button, so the input
     * popup must be the latest dialog.
     */
    private static void type(String text) {
        Launcher.views(dialog().getWindow().getDecorView(), EditText.class).get(0).setText(text);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static void confirm() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper by the button.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next() {
        // Pops the intent, so successive calls return successive starts.
        return shadowOf(screen).getNextStartedActivity();
    }

    private OptionsDTO serverSettings() throws Exception {
        // Reads the options the server stored, using the app's own service and waiting for the
        // answer.
        return (OptionsDTO) Launcher.answerOf(callback -> WebServerService_.getInstance_(app).getSettings(callback));
    }

    @Test
    public void opensWithLabelsAndTheServersSettingsAndAdaptiveTestingOnlyForItsUsers() throws Exception {
        // Logs in without opening yet, so the rating option can be set on the server before the
        // screen fetches settings.
        apiServer = Launcher.startApiServerAndLogIn();
        app = XeropanApplication_.getInstance();
        HashMap<String, HashMap<String, String>> option = new HashMap<>();
        option.put("option", new HashMap<>());
        option.get("option").put("rating_complete", "true");
        Launcher.answerOf(callback -> WebServerService_.getInstance_(app).setOption(option, callback));
        show();
        assertEquals("User ID: INV1001", screen.userIdLabel.getText().toString());
        assertEquals("Build: 4.0.56", screen.buildLabel.getText().toString());
        assertEquals("Version: 956000", screen.versionLabel.getText().toString());
        // The issued user has no optionalAdaptiveTesting flag, so both the row and its divider are
        // hidden.
        assertEquals(View.GONE, screen.optionalAdaptiveTesting.getVisibility());
        assertEquals(View.GONE, screen.optionalAdaptiveTestingDivider.getVisibility());
        // The settings fetched on opening carry rating_complete, which is stored locally and shown
        // as a check mark.
        idleUntil(() -> app.getSettings().IsRatingCompleted() && shows(screen.rateUs, "✓"));
    }

    @Test
    public void togglesStoreTheirValueAndTrackTheirCategory() throws Exception {
        // With the flag in abInfo, the adaptive testing row is shown and can be toggled.
        open(user -> user.getAsJsonObject("abInfo").addProperty("optionalAdaptiveTesting", true));
        assertEquals(View.VISIBLE, screen.optionalAdaptiveTesting.getVisibility());
        // One click per row: lesson sounds and motivation end off, while slow audio and adaptive
        // testing end on.
        screen.lessonSounds.performClick();
        screen.playAudioInSlowMode.performClick();
        screen.motivationInTest.performClick();
        screen.optionalAdaptiveTesting.performClick();
        assertFalse(app.getSettings().getLessonSoundsEnabled());
        assertTrue(app.getSettings().isSlowSoundPlayEnabled());
        assertFalse(app.getSettings().isTestMotivationEnabled());
        assertTrue(app.getSettings().isOptionalAdaptiveTestingEnabled());
        // containsAll, so other analytics lines and their order do not matter.
        assertTrue(Launcher.logged("AnalyticsManager").containsAll(java.util.Arrays.asList("SETTINGS_CHANGED lesson_sounds",
                "SETTINGS_CHANGED slow_audio", "SETTINGS_CHANGED motivation", "SETTINGS_CHANGED optional_adaptive_testing")));
    }

    @Test
    public void promotionCodeShowsTheRefusalAndRearmsAndANullAnswerShowsTheErrorDialogWhoseRetryAnswersThePopup() throws Exception {
        open();
        screen.promotionCode.performClick();
        AlertDialog popup = dialog();
        // A second click while the popup is open leaves the same dialog as the latest, so no
        // second popup is made.
        screen.promotionCode.performClick();
        assertSame(popup, dialog());
        type("WRONG");
        idleUntil(() -> dialogShows("This coupon code is not valid."));
        // After a refusal, the first press only clears the message and rearms the popup; the
        // second press resends and shows "Sending…".
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialogShows("This coupon code is not valid."));
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialogShows("Sending…"));
        idleUntil(() -> dialogShows("This coupon code is not valid."));

        // Swaps the activity's private service for one whose redeemCoupon succeeds with a null
        // body, to reach the null-answer path.
        java.lang.reflect.Field service = XActivity.class.getDeclaredField("webServerService");
        service.setAccessible(true);
        Object server = service.get(screen);
        service.set(screen, new WebServerService() {
            @Override
            public void redeemCoupon(String code, Callback<RedeemCouponRestResponse> callback) {
                callback.success(null, null);
            }
        });
        screen.promotionCode.performClick();
        // Kept to check later that the retry's answer lands in this popup and not in the error
        // dialog.
        AlertDialog again = dialog();
        type("NULL");
        idleUntil(() -> dialogShows("The server did not answer the promotion code."));
        // The retry's answer reaches the code's popup.
        service.set(screen, server);
        // Presses the error dialog's positive button, which retries the redeem through the
        // restored service.
        confirm();
        idleUntil(() -> shows(again.getWindow().getDecorView(), "This coupon code is not valid."));
    }

    @Test
    public void emailIsUpdatedFromTheServersAnswerAndAnInvalidOneShowsTheErrorDialogWithRetry() throws Exception {
        open();
        screen.eMail.performClick();
        AlertDialog popup = dialog();
        // The popup is prefilled with the current address.
        assertTrue(shows(popup.getWindow().getDecorView(), "student@example.com"));
        type("new@example.com");
        // The app's user takes the address from the server's answer. The popup closes, the address
        // is stored under "email", and the access token survives the user update.
        idleUntil(() -> "new@example.com".equals(app.getUser().getEmail()));
        assertFalse(popup.isShowing());
        assertEquals("new@example.com", app.getSharedPreferences("settings", 0).getString("email", null));
        assertTrue(app.getAccessToken() != null);

        screen.eMail.performClick();
        type("not-an-email");
        idleUntil(() -> dialogShows("Not a valid e-mail address."));
        AlertDialog error = dialog();
        confirm();
        // The retry shows a new error dialog with the same message, and the stored address stays
        // unchanged.
        idleUntil(() -> dialog() != error && dialogShows("Not a valid e-mail address."));
        assertEquals("new@example.com", app.getUser().getEmail());
    }

    @Test
    public void questionnaireRatingLikeAndShareDoWhatTheirRowsSay() throws Exception {
        open();
        screen.questionnaire.performClick();
        Intent survey = next();
        assertEquals("https://learning-app.example/survey", survey.getDataString());
        // The survey counts as completed even with RESULT_CANCELED.
        screen.onActivityResult(SettingsActivity.SURVEY_RESULT_CODE, Activity.RESULT_CANCELED, null);
        assertTrue(app.getSettings().IsSurveyCompleted());

        screen.rateUs.performClick();
        // Rating is marked complete locally when the store link opens; the like is marked once the
        // server answers, and both options end on the server.
        assertEquals("market://details?id=com.application.xeropan", next().getDataString());
        assertTrue(app.getSettings().IsRatingCompleted());
        screen.facebookLike.performClick();
        assertEquals("https://learning-app.example/facebook", next().getDataString());
        idleUntil(() -> app.getSettings().IsUserLikedOnFacebook());
        assertTrue(serverSettings().isEnabled("rating_complete") && serverSettings().isEnabled("facebook_liked"));

        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        screen.facebookShare.performClick();
        Intent share = next();
        assertEquals(FacebookActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(String.valueOf(share.getExtras()).contains("http://learning-app.example"));
        android.os.Bundle posted = new android.os.Bundle();
        posted.putString("post_id", "1_2");
        // Feeds back a result the Facebook SDK builds for a finished post (post_id "1_2"). This
        // marks the share complete, shows its check mark and stores the option on the server.
        shadowOf(screen).receiveResult(share, Activity.RESULT_OK, com.facebook.internal.NativeProtocol.createProtocolResultIntent(share, posted, null));
        idleUntil(() -> app.getSettings().isFacebookShareCompleted() && shows(screen.facebookShare, "✓"));
        assertTrue(serverSettings().isEnabled("settings_facebook_share"));
    }

    @Test
    public void linkRowsStartTheirScreensAndTheDailyRoutineBadgeNeedsSkipAndNotifications() throws Exception {
        app = (XeropanApplication) org.robolectric.RuntimeEnvironment.getApplication();
        // Written before opening so the screen reads the SKIP goal; with it, and with
        // notifications on, the daily routine row shows its badge.
        app.getSharedPreferences("settings", 0).edit().putInt("chosen_goal", Goal.SKIP.ordinal()).apply();
        open();
        assertTrue(shows(screen.chooseLanguage, "English"));
        assertTrue(shows(screen.dailyRoutine, "●"));
        screen.chooseLanguage.performClick();
        assertEquals(LanguagesActivity_.class.getName(), next().getComponent().getClassName());
        screen.dailyRoutine.performClick();
        assertEquals(DailyRoutineActivity_.class.getName(), next().getComponent().getClassName());
        // Titles and URLs are paired by index with rows; each row starts the web view screen with
        // these title and url extras.
        String[][] pages = {{"Knowledge base", "https://learning-app.example/knowledge-base"}, {"Blog", "https://learning-app.example/blog"},
                {"Privacy policy", I18nHelper_.getInstance_(app).getPPLink()}, {"Terms and conditions", I18nHelper_.getInstance_(app).getTocLink()}, {"Version history", "https://learning-app.example/version-history"}};
        View[] rows = {screen.knowledgeBase, screen.blog, screen.privacyPolicy, screen.termsAndConditions, screen.versionHistory};
        for (int i = 0; i < rows.length; i++) {
            rows[i].performClick();
            Intent page = next();
            assertEquals(SimpleWebViewActivity_.class.getName(), page.getComponent().getClassName());
            assertEquals(pages[i][0], page.getStringExtra("title"));
            assertEquals(pages[i][1], page.getStringExtra("url"));
        }
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // Pause and resume make the screen check notifications again, and with them off the badge
        // disappears.
        controller.pause().resume();
        assertFalse(shows(screen.dailyRoutine, "●"));
    }

    @Test
    public void deleteCacheEmptiesTheCacheAfterConfirmAndShowsTheNewSize() throws Exception {
        app = (XeropanApplication) org.robolectric.RuntimeEnvironment.getApplication();
        File cached = new File(app.getCacheDir(), "lesson.mp3");
        // 2048 bytes in the cache dir, shown as "2 kB"; after confirming, the file is gone and the
        // label reads "0 B".
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        open();
        assertTrue(shows(screen.deleteCache, "2 kB"));
        screen.deleteCache.performClick();
        confirm();
        assertFalse(cached.exists());
        idleUntil(() -> shows(screen.deleteCache, "0 B"));
    }

    private void assertRestartedAtSplash() throws Exception {
        // Peeks without popping, so it waits until the next started activity is the splash screen.
        idleUntil(() -> {
            Intent started = shadowOf(screen).peekNextStartedActivity();
            return started != null && started.getComponent().getClassName().equals(SplashActivity_.class.getName());
        });
        Intent splash = next();
        // The flags must be exactly new task, clear top and clear task, and both user and student
        // must be cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK, splash.getFlags());
        assertNull(app.getUser());
        assertNull(app.getStudent());
    }

    @Test
    public void logoutClearsTheLocalStateAndRestartsAtSplash() throws Exception {
        open();
        // A student is set so logout has one to clear.
        app.setStudent(new Gson().fromJson("{name:'Demo Student'}", Student.class));
        screen.logout.performClick();
        confirm();
        assertRestartedAtSplash();
    }

    @Test
    public void deleteProfileDeletesTheUserOnTheServerAndAFailureShowsTheErrorDialogWithRetry() throws Exception {
        open();
        apiServer.stop();
        screen.deleteProfile.performClick();
        confirm();
        idleUntil(() -> dialogShows("Retry"));
        assertTrue(Launcher.logged("AnalyticsManager").contains("DELETE_PROFILE"));
        apiServer = Launcher.startApiServerAndLogIn();
        String token = app.getAccessToken();
        confirm();
        assertRestartedAtSplash();
        HttpURLConnection profile = (HttpURLConnection) new URL(apiServer.getUrl() + "/profile").openConnection();
        profile.setRequestProperty("Authorization", "Bearer " + token);
        // The deleted user's token is refused with 403.
        assertEquals(403, profile.getResponseCode());
    }

    @Test
    public void joinClassroomResultsLeadToOnboarding() throws Exception {
        open();
        screen.joinToClassroom.performClick();
        // Runs posted work so the join screen has been started for a result.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SettingsActivity.CLASSROOM_JOIN_RESULT_CODE, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        Intent join = next();
        assertEquals(ClassroomJoinDialogActivity_.class.getName(), join.getComponent().getClassName());
        ClassRoom classRoom = new Gson().fromJson("{code:'ABC123'}", ClassRoom.class);
        // Puts the classroom and student where the screen reads them on the join result.
        ClassRoomDataHolder.setClassroomToJoin(classRoom);
        app.setStudent(new Gson().fromJson("{name:'Demo Student'}", Student.class));
        // RESULT_OK leads to onboarding with both the classroom and the student as extras.
        screen.onActivityResult(SettingsActivity.CLASSROOM_JOIN_RESULT_CODE, Activity.RESULT_OK, null);
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent onboarding = next();
        assertEquals(ClassRoomOnboardingActivity_.class.getName(), onboarding.getComponent().getClassName());
        assertEquals("ABC123", ((ClassRoom) onboarding.getSerializableExtra("classRoom")).getCode());
        assertTrue(onboarding.getSerializableExtra("student") instanceof Student);

        // RESULT_FIRST_USER also leads to onboarding, but without a student extra.
        screen.onActivityResult(SettingsActivity.CLASSROOM_JOIN_RESULT_CODE, Activity.RESULT_FIRST_USER, null);
        onboarding = next();
        assertEquals(ClassRoomOnboardingActivity_.class.getName(), onboarding.getComponent().getClassName());
        assertNull(onboarding.getSerializableExtra("student"));
    }

    @Test
    public void footerShowsForSocialLoginUsersOnly() throws Exception {
        open(user -> {
            // A social login id and a registration date make the footer show the month and year of
            // registration.
            user.addProperty("facebookId", "fb1");
            user.addProperty("registrationDate", "2020-07-01 10:00:00");
        });
        assertEquals(View.VISIBLE, screen.settingsFooter.getVisibility());
        assertTrue(screen.settingsFooter.getText().toString().startsWith("Learning with us since July 2020, for "));
        apiServer.stop();
        open();
        assertEquals(View.GONE, screen.settingsFooter.getVisibility());
    }

    @Test
    public void pushPermissionAndBetaTesterResultsSetTheirOptions() throws Exception {
        open();
        // The settings fetched on opening are stored first (each option's key is written).
        idleUntil(() -> app.getSharedPreferences("settings", 0).contains("follower_notifications_enabled"));
        // A denied push permission only shows a toast.
        screen.onRequestPermissionsResult(SettingsActivity.REQUEST_PUSH, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission was not granted!", ShadowToast.getTextOfLatestToast());
        // The granted push result and the beta tester result end with practice_reminder and
        // join_beta_tester_complete set both locally and on the server.
        screen.onRequestPermissionsResult(SettingsActivity.REQUEST_PUSH, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        screen.onActivityResult(SettingsActivity.BETA_TESTER_RESULT_CODE, Activity.RESULT_OK, null);
        idleUntil(() -> app.getSharedPreferences("settings", 0).getBoolean("join_beta_tester_complete", false));
        assertTrue(app.getSharedPreferences("settings", 0).getBoolean("practice_reminder", false));
        assertTrue(serverSettings().isEnabled("practice_reminder") && serverSettings().isEnabled("join_beta_tester_complete"));
    }
}
