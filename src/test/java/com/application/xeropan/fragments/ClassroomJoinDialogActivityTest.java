/*
 * Drives the classroom join dialog activity against the local API server, with this test
 * subscribed to AlreadyClassMemberEvent between start and stop. The helpers build on each other:
 * type enters a code and waits until the dialog has looked up its classroom, ready also ticks both
 * consent boxes, and next taps Next and waits for the dialog to finish. logIn replaces the current
 * user with a freshly issued one carrying one flag set to true. The tests cover enabling Next,
 * join results for different users, refusals and failures, and the links and ways to close.
 */
package com.application.xeropan.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;

import com.application.xeropan.Launcher;
import com.application.xeropan.R;
import com.application.xeropan.SimpleWebViewActivity_;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.model.AlreadyClassMemberEvent;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.utils.I18nHelper_;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ClassroomJoinDialogActivityTest {

    private final List<Object> events = new ArrayList<>();
    private ApiServer apiServer;
    private XeropanApplication app;

    @Subscribe
    public void onAlreadyMember(AlreadyClassMemberEvent event) {
        events.add(event);
    }

    @Before
    public void start() throws Exception {
        apiServer = Launcher.startApiServerAndLogIn();
        app = XeropanApplication_.getInstance();
        ServiceBus.register(this);
    }

    @After
    public void stop() {
        ServiceBus.unregister(this);
        apiServer.stop();
    }

    private ClassroomJoinDialogActivity open() {
        return Robolectric.buildActivity(ClassroomJoinDialogActivity_.class).setup().get();
    }

    private void type(ClassroomJoinDialogActivity dialog, String code) throws Exception {
        ((EditText) dialog.findViewById(R.id.outlinedInputEditText)).setText(code);
        // Waits on the looked-up classroom, so callers pass a code the server knows.
        Launcher.idleUntil(() -> dialog.classRoom != null);
    }

    private CheckBox box(ClassroomJoinDialogActivity dialog, int index) {
        return (CheckBox) dialog.checkBoxContainer.getChildAt(index);
    }

    /** Opens the dialog, types the code and ticks both boxes. */
    private ClassroomJoinDialogActivity ready(String code) throws Exception {
        ClassroomJoinDialogActivity dialog = open();
        type(dialog, code);
        box(dialog, 0).setChecked(true);
        box(dialog, 1).setChecked(true);
        return dialog;
    }

    /** Types the code, ticks both boxes, taps Next and waits for the dialog to close. */
    private ClassroomJoinDialogActivity next(String code) throws Exception {
        ClassroomJoinDialogActivity dialog = ready(code);
        dialog.nextButton.performClick();
        Launcher.idleUntil(dialog::isFinishing);
        return dialog;
    }

    private void logIn(String flag, String key) {
        JsonObject user = apiServer.issueUser("Other Student", "other@example.com");
        (flag == null ? user : user.getAsJsonObject(flag)).addProperty(key, true);
        app.setUser(new Gson().fromJson(user, UserDTO.class));
    }

    @Test
    public void aKnownCodeEnablesNextOnlyWithBothBoxesTickedAndAnUnknownCodeDisablesIt() throws Exception {
        ClassroomJoinDialogActivity dialog = open();
        // The code field takes text and capitalises every character.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS,
                ((EditText) dialog.findViewById(R.id.outlinedInputEditText)).getInputType());
        type(dialog, "ABC123");
        assertFalse(dialog.nextButton.isEnabled());
        box(dialog, 0).setChecked(true);
        assertFalse(dialog.nextButton.isEnabled());
        box(dialog, 1).setChecked(true);
        assertTrue(dialog.nextButton.isEnabled());

        ((EditText) dialog.findViewById(R.id.outlinedInputEditText)).setText("NOPE00");
        Launcher.idleUntil(() -> !dialog.nextButton.isEnabled());
        assertFalse(dialog.nextButton.isEnabled());
    }

    @Test
    public void aProviderUserJoinsAtOnceAndOneWhoMustChooseANameGoesToOnboardingWithoutJoining() throws Exception {
        logIn(null, "registeredWithProvider");
        app.getSettings().setClassRoomCode("ABC123");
        ClassroomJoinDialogActivity dialog = next("ABC123");
        // A provider-registered user joins on Next: an OK result, a stored student and the
        // classroom cached as the one to join.
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertNotNull(app.getStudent());
        assertEquals("ABC123", ClassRoomDataHolder.getClassroomToJoin().getCode());
        // The code saved in settings before the join is cleared from the classroom_code
        // preference.
        assertNull(app.getSharedPreferences("settings", 0).getString("classroom_code", null));

        app.clearStudent();
        logIn("classroomInfo", "needToShowChangeNameScreen");
        // A user flagged to change name gets result 1, Activity.RESULT_FIRST_USER, and no student
        // is stored.
        assertEquals(1, shadowOf(next("ABC123")).getResultCode());
        assertNull(app.getStudent());
    }

    @Test
    public void aJoinTheServerRejectsRaisesItsEventAndClosesTheDialogAndAFailedOneStaysForItsRetry() throws Exception {
        // The default logged-in user also joins with result 1 and a stored student, and no event
        // is posted.
        assertEquals(1, shadowOf(next("ABC123")).getResultCode());
        assertNotNull(app.getStudent());
        assertTrue(events.isEmpty());

        next("ABC123");
        // A second join of the same code is refused by the server; the dialog posts the member
        // event and still closes.
        assertTrue(events.get(0) instanceof AlreadyClassMemberEvent);

        ClassroomJoinDialogActivity dialog = ready("ABC123");
        apiServer.stop();
        dialog.nextButton.performClick();
        Launcher.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        // With the server down the join fails, and the dialog stays open behind the error dialog.
        assertFalse(dialog.isFinishing());
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Retry runs the join again, which fails again and raises another dialog.
        Launcher.idleUntil(() -> ShadowDialog.getLatestDialog() != failed);
    }

    @Test
    public void theLinksOpenTheirPagesAndCloseOrATapOutsideFadesOut() throws Exception {
        ClassroomJoinDialogActivity dialog = open();
        CheckBox terms = box(dialog, 0);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        Intent page = shadowOf(dialog).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity_.class.getName(), page.getComponent().getClassName());
        // The link opens the simple web view with the URL from I18nHelper's getClassroomTocLink.
        assertEquals(I18nHelper_.getInstance_(dialog).getClassroomTocLink(), page.getStringExtra(SimpleWebViewActivity_.URL_EXTRA));

        dialog.dialogCloseButton.performClick();
        assertTrue(dialog.isFinishing());
        // Closing finishes with the fade-in transition.
        assertEquals(R.anim.skills_fade_in, shadowOf(dialog).getPendingTransitionEnterAnimationResourceId());
        ClassroomJoinDialogActivity other = open();
        // Tapping the root view also finishes the dialog.
        other.uxDialogRoot.performClick();
        assertTrue(other.isFinishing());
    }
}
