package com.application.xeropan.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.application.xeropan.Launcher;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.model.StudentNotFoundEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class XActivityTest {

    public static class Screen extends XActivity {
        int studentNotFound;

        @Override
        public void onStudentNotFoundEvent(StudentNotFoundEvent event) {
            studentNotFound++;
        }
    }

    private ApiServer apiServer;

    @After
    public void stop() {
        apiServer.stop();
    }

    @Test
    public void appStartsWithTheLoggedInStateAndScreensGetItAndTheBus() throws Exception {
        apiServer = Launcher.startApiServerAndLogIn();
        XeropanApplication app = XeropanApplication_.getInstance();
        assertEquals("Demo Student", app.getUser().getName());

        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        assertTrue(screen.isStarted());
        assertEquals(app, screen.app);
        ServiceBus.triggerEvent(new StudentNotFoundEvent());
        assertEquals(1, screen.studentNotFound);

        assertTrue(app.getSharedPreferences("state", 0).getString("user", "").contains(app.getAccessToken()));
        app.clearUser();
        assertNull(app.getAccessToken());

        controller.pause().stop().destroy();
        assertFalse(screen.isStarted());
        ServiceBus.triggerEvent(new StudentNotFoundEvent());
        assertEquals(1, screen.studentNotFound);
    }
}
