/*
 * Feeds failed classroom service calls to ClassRoomErrorHandler.handleError and records what it
 * posts on the ServiceBus. start logs in against the local API server, builds a plain XActivity
 * for the service and any dialog, and registers this test as a subscriber; stop unregisters it and
 * stops the server. answer runs a join or a lookup by code and returns its outcome. eventOf clears
 * the record, hands that outcome to the handler with a fixed class id and a retry that counts
 * itself, and returns the first event posted, or null.
 */
package com.application.xeropan.classroom.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.application.xeropan.Launcher;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.model.AlreadyClassMemberEvent;
import com.application.xeropan.classroom.model.ClassRoom;
import com.application.xeropan.classroom.model.ClassroomServiceTimeoutEvent;
import com.application.xeropan.classroom.model.InvalidInvitationTokenEvent;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.model.StudentLimitExceededEvent;
import com.application.xeropan.classroom.model.StudentNotFoundEvent;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.StudentNotFoundInClassEvent;
import com.application.xeropan.net.ClassRoomWebServerService;
import com.application.xeropan.net.ClassRoomWebServerService_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import apiserver.ApiServer;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

@RunWith(RobolectricTestRunner.class)
public class ClassRoomErrorHandlerTest {

    private final List<Object> events = new ArrayList<>();
    private ApiServer apiServer;
    private XActivity activity;
    private ClassRoomWebServerService service;
    private int retries;

    /**
     * Takes Object so it records every event the bus hands it, whatever its type.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void start() throws Exception {
        apiServer = Launcher.startApiServerAndLogIn();
        activity = Robolectric.buildActivity(XActivity.class).setup().get();
        service = ClassRoomWebServerService_.getInstance_(activity);
        ServiceBus.register(this);
    }

    @After
    public void stop() {
        ServiceBus.unregister(this);
        apiServer.stop();
    }

    @SuppressWarnings("unchecked")
    private Object answer(String code, boolean join) throws Exception {
        return Launcher.answerOf(callback -> {
            if (join) {
                service.joinToClassWithoutInvitationToken(code, new Student("Demo Student", null, null, null, 0, 1, 100, "now", new ArrayList<>()), callback);
            } else {
                service.getClassByCode(code, callback);
            }
        });
    }

    private Object eventOf(Object answer) {
        events.clear();
        ClassRoomErrorHandler.handleError((RetrofitError) answer, "class-id", activity, () -> retries++);
        // null means nothing was posted.
        return events.isEmpty() ? null : events.get(0);
    }

    @Test
    public void eachClassroomErrorOfTheServerBecomesItsEvent() throws Exception {
        // Each classroom is set up to refuse in one way: no seats left, services not ready, or an
        // invitation required.
        apiServer.addClassroom("FULL01", "English 8.a", "Anna Teacher", false).studentLimit = 0;
        apiServer.addClassroom("WAIT01", "English 6.c", "Ben Teacher", true).servicesReady = false;
        apiServer.addClassroom("INVITE", "Business English", "Ben Teacher", true).inviteOnly = true;
        // The limit event carries the class id given to handleError, not the classroom code.
        assertEquals("class-id", ((StudentLimitExceededEvent) eventOf(answer("FULL01", true))).getClassId());
        assertTrue(eventOf(answer("WAIT01", true)) instanceof ClassroomServiceTimeoutEvent);
        assertTrue(eventOf(answer("INVITE", true)) instanceof InvalidInvitationTokenEvent);
        // Looking up FULL01, which the user never managed to join, gives the not-in-class event.
        assertTrue(eventOf(answer("FULL01", false)) instanceof StudentNotFoundInClassEvent);
        // This first join makes the user a member, so the repeat below is refused as a duplicate.
        answer("ABC123", true);
        assertTrue(eventOf(answer("ABC123", true)) instanceof AlreadyClassMemberEvent);
        XeropanApplication_.getInstance().clearUser();
        assertTrue(eventOf(answer("ABC123", true)) instanceof StudentNotFoundEvent);
        // None of these server refusals shows a dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anAnswerWithoutErrorBodyOrWithAnHtmlPageShowsTheErrorDialogWhoseRetryCallsBackAndCancelClearsTheCache() throws Exception {
        // Seeds the cache so the test can see which button clears it.
        ClassRoomDataHolder.setClassRooms(Collections.singletonList(new ClassRoom()));
        assertNull(eventOf(answer("NOPE00", true)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button runs the retry callback once and leaves the cache alone.
        assertEquals(1, retries);
        assertNotNull(ClassRoomDataHolder.getClassRooms());

        eventOf(answer("NOPE00", true));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The negative button does not retry but empties the cached classrooms.
        assertEquals(1, retries);
        assertNull(ClassRoomDataHolder.getClassRooms());

        // A gateway's HTML page is no classroom error either.
        Response page = new Response(apiServer.getUrl() + "/classes", 502, "Bad Gateway", Collections.emptyList(), new TypedByteArray("text/html", "<html>Bad Gateway</html>".getBytes()));
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        // A 502 with an HTML body posts no event and shows a new error dialog.
        assertNull(eventOf(RetrofitError.httpError(page.getUrl(), page, null, null)));
        assertTrue(ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().isShowing());
    }
}
