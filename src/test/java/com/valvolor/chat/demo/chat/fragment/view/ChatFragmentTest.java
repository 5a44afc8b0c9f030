/*
 * Drives ChatFragment inside a Robolectric AppCompatActivity against a ChatServer that each test
 * starts on its own. open seeds the room, points the ChatConfig singleton at that server, adds the
 * fragment and waits for the first load. The helpers act either as the user (typing, clicking,
 * scrolling, picking files) or as another member (a second socket, an HTTP upload). Results are
 * read from the presenter's view state, the adapter's items and the server's stored messages.
 * Because ChatConfig and the event bus are process-wide, open resets every config field it uses,
 * and tests dispose their event subscriptions.
 */
package com.valvolor.chat.demo.chat.fragment.view;

import static com.application.xeropan.Launcher.idleUntil;
import static com.application.xeropan.Launcher.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.valvolor.chat.R;
import com.valvolor.chat.demo.imageviewer.ImageViewerActivity;
import com.valvolor.chat.model.message.Message;
import com.valvolor.chat.model.message.MessageStatus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import android.widget.PopupMenu;

import org.robolectric.shadows.ShadowPopupMenu;

import chat.client.ui.events.NewMessageEvent;
import chat.client.ui.events.TooManyMessagesEvent;
import chat.server.ChatServer;
import chat.ui.permission.GalleryPermissionDialog;
import lib.chat.core.util.image.CapturedImage;
import io.reactivex.disposables.Disposable;
import io.socket.client.IO;
import io.socket.client.Socket;
import lib.chat.core.ChatConfig;

/** The chat screen, hosted and configured as the classroom pager does, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {
    /**
     * The single room every test uses. It is the chat room id in ChatConfig and the key into
     * server.messages.
     */
    private static final String ROOM = "room-1";
    /**
     * Set to null by a test that stops the server itself, which close checks for.
     */
    private ChatServer server;
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;
    private ChatFragment fragment;

    private void open(int limit, int seeded) throws Exception {
        open(limit, seeded, "token-a");
    }

    /**
     * Members token-a and token-b are known to the server; any other token, such as token-c, is
     * refused at first.
     */
    private void open(int limit, int seeded, String token) throws Exception {
        server = new ChatServer(limit);
        server.addMember("token-a", "student-a");
        server.addMember("token-b", "student-b");
        server.start();
        // Seeded messages get ids m0 to m(n-1) and texts "text 0" onward, added in order. So with
        // 25 seeded, m24 ("text 24") is the newest and shows first.
        for (int i = 0; i < seeded; i++) {
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("id", "m" + i);
            message.put("message", "text " + i);
            message.put("messageType", "Text");
            message.put("status", "SENT");
            server.messages(ROOM).add(message);
        }
        ChatConfig.INSTANCE.setApplication(org.robolectric.RuntimeEnvironment.getApplication(), "Learning app");
        ChatConfig.INSTANCE.setFileProviderAuthority("com.application.xeropan.fileprovider");
        ChatConfig.INSTANCE.setApiUrl(server.apiUrl());
        ChatConfig.INSTANCE.setSocketUrl(server.socketUrl());
        ChatConfig.INSTANCE.setAccessToken(token);
        // The member id is left unset. Tests that upload first wait until ChatConfig.senderId() is
        // non-null.
        ChatConfig.INSTANCE.setMemberId(null);
        ChatConfig.INSTANCE.setChatRoomId(ROOM);
        // FileProvider keeps its roots in a static cache, but each test has folders of its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        fragment = new ChatFragment();
        // commitNow adds the fragment synchronously, so its view exists before the wait below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Returns once the first load has finished, whether it succeeded or was refused, as with
        // token-c.
        idleUntil(() -> !state().isLoading());
    }

    @After
    public void close() {
        // The activity is destroyed before the server stops, so the screen goes away while its
        // server is still up.
        controller.destroy();
        if (server != null) server.stop();
    }

    private com.valvolor.chat.demo.chat.fragment.logic.ChatViewModel.ViewState state() {
        // Reaches the presenter field directly; the test shares the fragment's package.
        return fragment.presenter.getViewModel().getViewState().getValue();
    }

    /**
     * Adapter items can be null, so those are skipped. Index 0 is the newest message throughout
     * these tests.
     */
    private List<Message> shown() {
        List<Message> shown = new ArrayList<>();
        for (Message message : fragment.getMessageAdapter().getItems()) {
            if (message != null) shown.add(message);
        }
        return shown;
    }

    private void send(String text) {
        ((EditText) fragment.requireView().findViewById(R.id.messageInput)).setText(text);
        fragment.requireView().findViewById(R.id.sendButton).performClick();
    }

    private RecyclerView list() {
        return fragment.requireView().findViewById(R.id.messageList);
    }

    private void click(int id) {
        fragment.requireView().findViewById(id).performClick();
    }

    /** Another member of the room sends texts, back to back, over its own socket. */
    private void otherMemberSends(String... texts) throws Exception {
        // Connects as token-b with the room in the query string. Every emitted message reuses
        // client id b1.
        IO.Options options = new IO.Options();
        options.query = "token=token-b&room=" + ROOM;
        Socket socket = IO.socket(server.socketUrl(), options);
        socket.connect();
        for (String text : texts) {
            socket.emit("message", new JSONObject().put("recipientId", ROOM).put("clientId", "b1").put("message", text));
        }
        // Waits until the server has stored the last text before closing the socket, so earlier
        // emits are not cut off.
        idleUntil(() -> server.messages(ROOM).stream().anyMatch(m -> texts[texts.length - 1].equals(m.get("message"))));
        socket.close();
    }

    /** Another member of the room uploads a picture through the server's API. */
    private void otherMemberUploads(String name) throws Exception {
        // Setting output makes HttpURLConnection send a POST; the 64x64 PNG body is the uploaded
        // file.
        URL url = new URL(server.apiUrl() + "rooms/" + ROOM + "/files?senderId=student-b&name=" + name);
        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        http.setRequestProperty("Authorization", "Bearer token-b");
        http.setDoOutput(true);
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, http.getOutputStream());
        // Reading the response code completes the request; anything but 200 fails the test here.
        assertEquals(200, http.getResponseCode());
    }

    /** A picture in the gallery, by its content URI. */
    private Uri picture(String name) throws Exception {
        // The JPEG lives under the external pictures folder and is returned as a FileProvider
        // content URI, as a gallery pick would give.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return FileProvider.getUriForFile(activity, ChatConfig.INSTANCE.getFileProviderAuthority(), file);
    }

    private Uri file(String name) throws Exception {
        // A plain file URI with text content. Only the name's extension differs between the
        // accepted .pdf and the refused .exe.
        File file = new File(activity.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("some document".getBytes());
        }
        return Uri.fromFile(file);
    }

    @Test
    public void sentTextShowsAtOnceAndTheAckReplacesItWithTheServerCopy() throws Exception {
        open(10, 0);
        send("Hello");
        // The local copy shows at once at index 0, and the input field is cleared.
        Message local = shown().get(0);
        assertEquals("Hello", local.getMessage());
        assertEquals("", fragment.getMessage());
        idleUntil(() -> shown().get(0).getStatus() == MessageStatus.SENT);
        // The server copy that the ack brings carries the local copy's id as its client id.
        assertEquals(local.getId(), shown().get(0).getClientId());
        assertEquals("Hello", server.messages(ROOM).get(0).get("message"));
    }

    @Test
    public void noAckMarksTheMessageFailedAfterTheTimeout() throws Exception {
        open(10, 0);
        // With the server gone, no ack can come back. Idling the main looper for 10 seconds moves
        // its clock past the send timeout.
        server.stop();
        server = null;
        send("Anyone?");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(MessageStatus.FAILED, shown().get(0).getStatus());
        assertTrue(shown().get(0).getFailed());
    }

    @Test
    public void pastTheSenderLimitTheErrorAckFailsTextAndTheUploadAnnouncesTooManyMessages() throws Exception {
        // A sender limit of 0 puts every message over the limit.
        open(0, 0);
        List<Object> events = new ArrayList<>();
        // Subscribes before sending so the event from the upload is caught; it is disposed
        // afterwards because the bus is a singleton.
        Disposable subscription = app.events.EventBus.INSTANCE.observe(TooManyMessagesEvent.class).subscribe(events::add);
        send("One too many");
        idleUntil(() -> shown().get(0).getStatus() == MessageStatus.FAILED);
        idleUntil(() -> ChatConfig.INSTANCE.senderId() != null);
        fragment.onFilesPicked(List.of(file("notes.pdf")));
        // Row 0 is now the file message, so both conditions together mean the upload failed and
        // announced it exactly once.
        idleUntil(() -> events.size() == 1 && shown().get(0).getStatus() == MessageStatus.FAILED);
        subscription.dispose();
        assertTrue(!state().isLoading() && server.messages(ROOM).isEmpty());
    }

    @Test
    public void firstLoadShowsTheNewestPageAndScrollingUpAppendsTheOlderOne() throws Exception {
        List<Object> events = new ArrayList<>();
        // Subscribes before open so the events of the first load are caught.
        Disposable subscription = app.events.EventBus.INSTANCE.observe(NewMessageEvent.class).subscribe(events::add);
        open(10, 25);
        subscription.dispose();
        // 25 seeded messages give a first page of 20, newest first: texts 24 down to 5.
        assertEquals(20, shown().size());
        assertEquals("text 24", shown().get(0).getMessage());
        // The first event names m5, the oldest message on that page.
        assertEquals("m5", ((NewMessageEvent) events.get(0)).getMessageId());
        idleUntil(() -> list().getChildCount() > 0);
        // A large negative scroll reaches the top of the list and triggers loading of the
        // remaining five, m4 to m0.
        list().scrollBy(0, -100_000);
        idleUntil(() -> shown().size() == 25);
        assertEquals("text 0", shown().get(24).getMessage());
        assertTrue(!state().getCursorRef().getHasMore());
    }

    @Test
    public void anEmptyRoomLoadsAfterTheServerRefusedTheMemberAtFirstAndTakesAFile() throws Exception {
        // token-c is not a member at first, so the first load is refused and the retry button
        // shows.
        open(10, 0, "token-c");
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.retryButton).getVisibility());
        server.addMember("token-c", "student-c");
        click(R.id.retryButton);
        // A cursor appearing in the view state is taken as the sign that the retried load
        // answered.
        idleUntil(() -> state().getCursorRef() != null);
        assertTrue(shown().isEmpty());
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.retryButton).getVisibility());
        idleUntil(() -> ChatConfig.INSTANCE.senderId() != null);
        fragment.onFilesPicked(List.of(file("notes.pdf")));
        idleUntil(() -> server.messages(ROOM).size() == 1);
    }

    @Test
    public void twoQuickMessagesFromAnotherMemberArriveOverTheSocketAsTwoRows() throws Exception {
        open(10, 2);
        otherMemberSends("Hi from B", "And again");
        idleUntil(() -> "And again".equals(shown().get(0).getMessage()));
        // Waits 300 ms of real time and idles again, so a late duplicate row would show up in the
        // count.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Two seeded messages plus the two sent messages make four rows.
        assertEquals(4, shown().size());
    }

    @Test
    public void aPictureAMemberSentHasItsLinkCopiedOpensInTheViewerFromTheListAndIsSavedToTheGallery() throws Exception {
        open(10, 1);
        otherMemberUploads("pic.png");
        // Position 0 is the uploaded picture, and position 1 is the seeded text.
        idleUntil(() -> shown().size() == 2 && list().getChildCount() > 1);
        // The seeded text row keeps its copy button hidden.
        assertEquals(View.GONE, list().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.copyButton).getVisibility());
        list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.copyButton).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals(shown().get(0).getAttachment().getUrl(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.attachmentName).performClick();
        // Robolectric only records the started activity; the test then builds the viewer from that
        // recorded intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(shown().get(0).getAttachment().getUrl(), intent.getStringExtra("imageUri"));
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        idleUntil(() -> ((ImageView) viewer.findViewById(R.id.photoView)).getDrawable() != null);
        viewer.findViewById(R.id.saveButton).performClick();
        // Saving shows up as an insert on the viewer's content resolver.
        idleUntil(() -> !shadowOf(viewer.getApplicationContext().getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void scrollControlsReturnToTheNewestMessage() throws Exception {
        open(10, 20);
        idleUntil(() -> list().getChildCount() > 0);
        // Scrolls away from the newest message; tapping the input must bring position 0 back into
        // view.
        list().scrollBy(0, -2000);
        click(R.id.messageInput);
        idleUntil(() -> fragment.firstVisiblePosition() == 0);
        list().scrollBy(0, -2000);
        // While scrolled up, a new message from another member shows the scroll button.
        otherMemberSends("While you read");
        View scrollButton = fragment.requireView().findViewById(R.id.scrollButton);
        idleUntil(() -> scrollButton.getVisibility() == View.VISIBLE);
        click(R.id.scrollButton);
        idleUntil(() -> fragment.firstVisiblePosition() == 0);
        assertEquals(View.GONE, scrollButton.getVisibility());
    }

    @Test
    public void aCameraPhotoIsAskedForCheckedFramedAndUploaded() throws Exception {
        open(10, 0);
        // Without permissions, the first call shows the permission dialog tagged "permission".
        fragment.openCamera();
        shadowOf(Looper.getMainLooper()).idle();
        GalleryPermissionDialog dialog = (GalleryPermissionDialog) activity.getSupportFragmentManager().findFragmentByTag("permission");
        dialog.requireView().findViewById(chat.R.id.applyButton).performClick();
        // Applying in the dialog requests permissions with code 172. The camera started after the
        // grant below uses the same code.
        assertEquals(172, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        fragment.openCamera();
        assertEquals(172, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // No camera runs, so the test itself fills CapturedImage's file with a 200x100 JPEG before
        // reporting the capture.
        try (FileOutputStream out = new FileOutputStream(CapturedImage.Companion.getFile())) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        idleUntil(() -> ChatConfig.INSTANCE.senderId() != null);
        fragment.onImageCaptured(CapturedImage.Companion.uri());
        idleUntil(() -> !shown().isEmpty() && shown().get(0).getStatus() == MessageStatus.SENT);
        Map<String, Object> attachment = (Map<String, Object>) server.messages(ROOM).get(0).get("attachment");
        assertEquals("Image", attachment.get("type"));
        // The upload leaves a copy under files/chat named after the attachment's fileName.
        assertTrue(new File(activity.getFilesDir(), "chat/" + attachment.get("fileName")).exists());
    }

    @Test
    public void pickedFilesAreUploadedAndAnInvalidOneIsRefused() throws Exception {
        open(10, 0);
        int[] refused = {0};
        // The second handler runs once for each refused file.
        fragment.setHandlers(null, () -> refused[0]++);
        idleUntil(() -> ChatConfig.INSTANCE.senderId() != null);
        fragment.onFilesPicked(List.of(file("notes.pdf"), file("tool.exe")));
        // tool.exe is refused and counted; only notes.pdf becomes a row and reaches the server.
        idleUntil(() -> refused[0] == 1 && shown().size() == 1 && shown().get(0).getStatus() == MessageStatus.SENT);
        assertEquals("notes.pdf", shown().get(0).getAttachment().getFileName());
        assertEquals(1, server.messages(ROOM).size());
    }

    @Test
    public void aGalleryPictureTheServerRefusesFailsWithRetryIsResentAndThenDeletedFromItsOptions() throws Exception {
        open(10, 0);
        idleUntil(() -> ChatConfig.INSTANCE.senderId() != null);
        // The token switches to one the server doesn't know only after the sender id is known, so
        // the upload itself is refused.
        ChatConfig.INSTANCE.setAccessToken("nobody");
        fragment.onImagesPicked(List.of(picture("pic.jpg")));
        // The failed row offers Retry, so its text in the list contains that word.
        idleUntil(() -> shown().get(0).getStatus() == MessageStatus.FAILED && text(list()).contains("Retry"));
        ChatConfig.INSTANCE.setAccessToken("token-a");
        // With the valid token back, the resend option from the row's menu must store the message
        // once.
        chooseOption(R.string.chat_resend);
        idleUntil(() -> shown().get(0).getStatus() == MessageStatus.SENT && server.messages(ROOM).size() == 1);
        // Deleting from the same menu empties both the list and the server's room.
        chooseOption(R.string.chat_delete_message);
        idleUntil(() -> shown().isEmpty() && server.messages(ROOM).isEmpty());
    }

    @Test
    public void threePicturesPickedTogetherAreSentAsThreeAndTwoFilesPickedRightAfterReachTheRoom() throws Exception {
        open(10, 0);
        idleUntil(() -> ChatConfig.INSTANCE.senderId() != null);
        // Three pictures picked at once must become three messages.
        fragment.onImagesPicked(List.of(picture("one.jpg"), picture("two.jpg"), picture("three.jpg")));
        idleUntil(() -> shown().size() == 3 && shown().stream().allMatch(m -> m.getStatus() == MessageStatus.SENT));
        // Each picture is saved and uploaded from a file of its own.
        Set<Object> pictures = new HashSet<>();
        server.messages(ROOM).forEach(message -> pictures.add(((Map<String, Object>) message.get("attachment")).get("fileName")));
        assertEquals(3, pictures.size());
        fragment.onFilesPicked(List.of(file("notes.pdf"), file("essay.pdf")));
        // Three pictures plus the two files make five stored messages.
        idleUntil(() -> server.messages(ROOM).size() == 5);
    }

    private void chooseOption(int label) {
        // Runs main-looper work due within the next 50 ms before the row is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Clicking row 0 opens its popup menu.
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            // Items are matched by their title against the string resource. The click listener is
            // called directly, and a label with no match does nothing.
            if (popup.getMenu().getItem(i).getTitle().equals(activity.getString(label))) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
            }
        }
    }
}
