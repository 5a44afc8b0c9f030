package com.application.xeropan.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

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
import org.robolectric.shadows.ShadowLooper;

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
        assertEquals(36, app.getAccessToken().length());

        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        assertTrue(screen.isStarted());
        assertEquals(app, screen.app);
        ServiceBus.triggerEvent(new StudentNotFoundEvent());
        assertEquals(1, screen.studentNotFound);

        // The user is stored, so it outlives the process, until it is cleared.
        assertTrue(app.getSharedPreferences("state", 0).getString("user", "").contains(app.getAccessToken()));
        app.clearUser();
        assertNull(app.getAccessToken());

        controller.pause().stop().destroy();
        assertFalse(screen.isStarted());
        ServiceBus.triggerEvent(new StudentNotFoundEvent());
        assertEquals(1, screen.studentNotFound);
    }

    @Test
    public void finishWithOkAndTheShopScreen() throws Exception {
        apiServer = Launcher.startApiServerAndLogIn();
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.showShop();
        assertTrue(screen.shopIsOnScreen() && screen.getShopFragment().isAdded());
        screen.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(screen.shopIsOnScreen() || screen.getShopFragment().isAdded());
        assertTrue(screen.backPressEnabled);
        screen.finishWithOk();
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}
