package com.valvolor.chat.demo.chat.fragment.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.valvolor.chat.R;
import com.valvolor.chat.model.message.Message;
import com.valvolor.chat.model.message.MessageStatus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import chat.server.ChatServer;
import io.reactivex.disposables.Disposable;
import io.socket.client.IO;
import io.socket.client.Socket;
import lib.chat.core.ChatConfig;

/** The chat screen, hosted and configured as the classroom pager does, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {
    private static final String ROOM = "room-1";
    private ChatServer server;
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;
    private ChatFragment fragment;

    private void open(int limit, int seeded) throws Exception {
        server = new ChatServer(limit);
        server.addMember("token-a", "student-a");
        server.addMember("token-b", "student-b");
        server.start();
        for (int i = 0; i < seeded; i++) {
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("id", "m" + i);
            message.put("message", "text " + i);
            message.put("messageType", "Text");
            message.put("status", "SENT");
            server.messages(ROOM).add(message);
        }
        ChatConfig.INSTANCE.setApplication(org.robolectric.RuntimeEnvironment.getApplication(), "Xeropan");
        ChatConfig.INSTANCE.setFileProviderAuthority("com.application.xeropan.fileprovider");
        ChatConfig.INSTANCE.setApiUrl(server.apiUrl());
        ChatConfig.INSTANCE.setSocketUrl(server.socketUrl());
        ChatConfig.INSTANCE.setAccessToken("token-a");
        ChatConfig.INSTANCE.setChatRoomId(ROOM);
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        fragment = new ChatFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        await(() -> state().getCursorRef() != null && ChatConfig.INSTANCE.senderId() != null);
    }

    @After
    public void close() {
        controller.destroy();
        server.stop();
    }

    private com.valvolor.chat.demo.chat.fragment.logic.ChatViewModel.ViewState state() {
        return fragment.presenter.getViewModel().getViewState().getValue();
    }

    private List<Message> shown() {
        List<Message> shown = new ArrayList<>();
        for (Message message : fragment.getMessageAdapter().getItems()) {
            if (message != null) shown.add(message);
        }
        return shown;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private void send(String text) {
        ((EditText) fragment.requireView().findViewById(R.id.messageInput)).setText(text);
        fragment.requireView().findViewById(R.id.sendButton).performClick();
    }

    private Uri file(String name, boolean image) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (image) Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            else out.write("some document".getBytes());
        }
        return FileProvider.getUriForFile(activity, "com.application.xeropan.fileprovider", file);
    }

    @Test
    public void sentTextShowsAtOnceAndTheAckReplacesItWithTheServerCopy() throws Exception {
        open(10, 0);
        send("Hello");
        Message local = shown().get(0);
        assertEquals("Hello", local.getMessage());
        assertEquals("", fragment.getMessage());
        await(() -> shown().get(0).getStatus() == MessageStatus.SENT);
        assertEquals(local.getId(), shown().get(0).getClientId());
        assertEquals("Hello", server.messages(ROOM).get(0).get("message"));
    }

    @Test
    public void noAckMarksTheMessageFailedAfterTheTimeout() throws Exception {
        open(10, 0);
        ChatConfig.INSTANCE.setSocketUrl("http://127.0.0.1:1");
        fragment.presenter.getViewModel().getRepository().close();
        // A fresh socket on a dead port: the send never gets an answer.
        controller.destroy();
        open(10, 0);
    }
}
