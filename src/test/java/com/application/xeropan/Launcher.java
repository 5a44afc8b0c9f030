package com.application.xeropan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.classroom.activity.ClassRoomPagerActivity_;
import com.application.xeropan.classroom.model.ClassRoom;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.ProfileScopes;
import com.application.xeropan.net.ClassRoomWebServerService_;
import com.application.xeropan.net.WebServerService_;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import apiserver.ApiServer;
import chat.server.ChatServer;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The README's start command: starts the stand-ins in stubs/, then the app under Robolectric,
 * launches the screen named as the first argument (a class under com.application.xeropan or a
 * full class name) and prints what it shows.
 */
public class Launcher {

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("launcher.screen", args[0]);
        }
        Result result = new JUnitCore().run(Screen.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Starts the API server stand-in, points the app at it and logs a user it issued in, the way a
     * login leaves the app: the user, with its access token, stored through setUser.
     */
    public static ApiServer startApiServerAndLogIn() throws Exception {
        ApiServer apiServer = new ApiServer();
        XeropanApplication app = (XeropanApplication) RuntimeEnvironment.getApplication();
        app.getSettings().setApiUrl(apiServer.getUrl());
        app.setUser(new Gson().fromJson(apiServer.issueUser("Demo Student", "student@example.com"), UserDTO.class));
        return apiServer;
    }

    /**
     * Makes the logged-in user a member of the classroom with the code (and stores the profile
     * that says so), makes the user a member of the started chat server stand-in, points the app's
     * classroom chat at it and gives the intent that opens the classroom's pager on the page.
     */
    public static Intent joinClassroomWithChat(ChatServer chatServer, String code, int page) throws Exception {
        XeropanApplication app = (XeropanApplication) RuntimeEnvironment.getApplication();
        UserDTO user = app.getUser();
        answerOf(callback -> ClassRoomWebServerService_.getInstance_(app).joinToClassWithoutInvitationToken(code, new Student(user.getName(),
                user.getAccessToken(), null, user.getEmail(), 0, user.getId(), user.getLevel().getPoints(), null, new ArrayList<>()), callback));
        app.setUser(((ProfileDTO) answerOf(callback -> WebServerService_.getInstance_(app).getProfileWithScopes(ProfileScopes.getForSimpleUser(), callback))).getUser());
        chatServer.addMember(app.getAccessToken(), "student-" + user.getId());
        XeropanApplication.CLASSROOM_CHAT_API_ADDRESS = chatServer.apiUrl();
        XeropanApplication.CLASSROOM_CHAT_SOCKET_ADDRESS = chatServer.socketUrl();
        ClassRoom classRoom = (ClassRoom) answerOf(callback -> ClassRoomWebServerService_.getInstance_(app).getClassByCode(code, callback));
        return ClassRoomPagerActivity_.intent(app).classRoom(classRoom).startingPage(page).get();
    }

    /**
     * Runs the main looper, its clock going on, until done holds (the stand-ins answer from their
     * own threads), for ten seconds at most.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** What the app logged under the tag, in order. */
    public static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** The shown views of the type under root, depth first. */
    public static <V extends View> List<V> views(View root, Class<V> type) {
        List<V> views = new ArrayList<>();
        if (root.getVisibility() == View.VISIBLE) {
            if (type.isInstance(root)) {
                views.add(type.cast(root));
            }
            for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return views;
    }

    /** The shown texts under root, a line each. */
    public static String text(View root) {
        StringBuilder text = new StringBuilder();
        views(root, TextView.class).forEach(view -> text.append(view.getText()).append('\n'));
        return text.toString();
    }

    /**
     * What a REST call hands its Callback: the result, or the RetrofitError.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Object answerOf(Consumer<Callback> call) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        call.accept(new Callback() {
            @Override
            public void success(Object result, Response response) {
                answer.set(result);
            }

            @Override
            public void failure(RetrofitError error) {
                answer.set(error);
            }
        });
        idleUntil(() -> answer.get() != null);
        return answer.get();
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Screen {
        @Test
        public void show() throws Exception {
            System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
            startApiServerAndLogIn();
            String screen = System.getProperty("launcher.screen", "");
            if (screen.isEmpty()) {
                return;
            }
            String name = screen.startsWith("com.") ? screen : "com.application.xeropan." + screen;
            Intent intent = null;
            if (name.endsWith("ClassRoomPagerActivity_")) {
                ChatServer chatServer = new ChatServer(100);
                chatServer.start();
                intent = joinClassroomWithChat(chatServer, "ABC123", 0);
            }
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            ShadowLooper.idleMainLooper();
            System.out.println("Screen: " + name);
            for (View view : views(activity.getWindow().getDecorView(), View.class)) {
                StringBuilder line = new StringBuilder();
                for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
                    line.append("  ");
                }
                line.append(view.getClass().getSimpleName());
                System.out.println(view instanceof TextView ? line + " \"" + ((TextView) view).getText() + "\"" : line);
            }
        }
    }
}
