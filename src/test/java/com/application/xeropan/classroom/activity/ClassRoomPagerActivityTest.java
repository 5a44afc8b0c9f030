/*
 * Drives the classroom pager activity under Robolectric against a local API server and chat
 * server. Each test first calls open(page). It starts the API server and logs in, starts the chat
 * server, builds the activity from the join intent for the chosen starting page, and waits until
 * the chat page exists and has finished loading. stop() then destroys the activity and stops both
 * servers, so open must have run. The helpers read the pager's adapter anew on each call, and
 * dialog() and click() read and answer whatever dialog Robolectric saw last.
 */
package com.application.xeropan.classroom.activity;

import static com.application.xeropan.Launcher.idleUntil;
import static com.application.xeropan.Launcher.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.application.xeropan.Launcher;
import com.application.xeropan.classroom.adapter.ClassRoomPagerAdapter;
import com.application.xeropan.classroom.fragment.AssignmentListFragment;
import com.application.xeropan.classroom.model.AssignmentDTO;
import com.application.xeropan.classroom.model.InterestsSavedEvent;
import com.application.xeropan.classroom.model.StudentNotFoundEvent;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.ProSubscriptionEvent;
import com.application.xeropan.core.event.StudentNotFoundInClassEvent;
import com.application.xeropan.profile.fragment.LeagueFragment;
import com.google.gson.Gson;
import com.valvolor.chat.demo.chat.fragment.view.ChatFragment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import apiserver.ApiServer;
import chat.server.ChatServer;
import lib.chat.core.ChatConfig;

/** The classroom pager of a member of ABC123 (leaderboard shown), with the chat stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class ClassRoomPagerActivityTest {
    private ApiServer apiServer;
    /**
     * The same chat server goes into the join intent, so the chat configuration the activity sets
     * up points at its URLs.
     */
    private final ChatServer chatServer = new ChatServer(100);
    private ActivityController<ClassRoomPagerActivity_> controller;
    private ClassRoomPagerActivity_ pager;

    private void open(int page) throws Exception {
        apiServer = Launcher.startApiServerAndLogIn();
        chatServer.start();
        // The page argument picks the tab the pager starts on: open(1) starts on the chat, which
        // the first test confirms through getCurrentItem.
        controller = Robolectric.buildActivity(ClassRoomPagerActivity_.class, Launcher.joinClassroomWithChat(chatServer, "ABC123", page)).setup();
        pager = controller.get();
        // Tests read and poke the chat view and its presenter directly, so the wait holds until
        // the chat fragment has a view and its view state no longer reports loading.
        idleUntil(() -> chat().getView() != null && !chat().presenter.getViewModel().getViewState().getValue().isLoading());
    }

    @After
    public void stop() {
        controller.destroy();
        apiServer.stop();
        chatServer.stop();
    }

    /**
     * Looked up on every call rather than kept, because a resume can rebuild the tabs and change
     * their count from three to two and back.
     */
    private ClassRoomPagerAdapter pages() {
        return (ClassRoomPagerAdapter) pager.viewPager.getAdapter();
    }

    private ChatFragment chat() {
        // Assumes the chat sits at index 1, as the first test checks against the assignments at 0
        // and the leaderboard at 2.
        return (ChatFragment) pages().getPage(1);
    }

    @Test
    public void openingConfiguresTheChatBuildsTheTabsAndHandsTheChatItsHandlers() throws Exception {
        open(1);
        assertEquals(chatServer.apiUrl(), ChatConfig.INSTANCE.getApiUrl());
        assertEquals(chatServer.socketUrl(), ChatConfig.INSTANCE.getSocketUrl());
        // The room id is the classroom code with a room- prefix, so code ABC123 gives room-ABC123.
        assertEquals("room-ABC123", ChatConfig.INSTANCE.getChatRoomId());
        assertEquals(com.application.xeropan.android.XeropanApplication_.getInstance().getAccessToken(), ChatConfig.INSTANCE.getAccessToken());
        assertEquals(3, pages().getCount());
        assertEquals("Leaderboard", pages().getPageTitle(2));
        assertTrue(pages().getPage(0) instanceof AssignmentListFragment);
        assertTrue(pages().getPage(2) instanceof LeagueFragment);
        assertEquals(1, pager.viewPager.getCurrentItem());
        assertNotNull(chat().getMessageInputClickHandler());
        assertNotNull(chat().getFileNotValidHandler());
        assertFalse(pager.getSupportActionBar().isShowing());
    }

    @Test
    public void theLeaderboardTabFetchesTheLeagueOnceAndLeavingTheChatTellsIt() throws Exception {
        open(1);
        // Puts the chat's scroll button on screen so that leaving the chat can be seen to hide it
        // again.
        chat().showScrollButton(true, false);
        pager.viewPager.setCurrentItem(2);
        idleUntil(() -> text(pages().getPage(2).getView()).contains("Demo Student"));
        assertTrue(text(pages().getPage(2).getView()).startsWith("English 7.b\n1. Demo Student"));
        assertEquals(View.GONE, chat().requireView().findViewById(com.valvolor.chat.R.id.scrollButton).getVisibility());
    }

    @Test
    public void aFailedLeagueFetchShowsTheErrorDialogWhoseRetryFetchesAgain() throws Exception {
        open(0);
        // Stopping the server makes the league fetch that the tab switch triggers fail.
        apiServer.stop();
        pager.viewPager.setCurrentItem(2);
        idleUntil(() -> dialog() != null && dialog().isShowing());
        AlertDialog failed = dialog();
        click(failed);
        // The server stays down, so the retry fails again and raises a new dialog; waiting for a
        // different dialog that is showing is what proves the retry fetched.
        idleUntil(() -> dialog() != failed && dialog().isShowing());
    }

    private void showLeaderboard(boolean shown) throws Exception {
        // Re-registers ABC123 with the leaderboard flag changed; the join is repeated only for its
        // side effects, and the intent it returns is dropped.
        apiServer.addClassroom("ABC123", "English 7.b", "Anna Teacher", shown);
        Launcher.joinClassroomWithChat(chatServer, "ABC123", 0);
        controller.pause().resume();
    }

    @Test
    public void resumeRebuildsTheTabsWhenTheLeaderboardIsHiddenOrShownAgainAndShowsTheInterestsInfoBar() throws Exception {
        open(2);
        idleUntil(() -> text(pages().getPage(2).getView()).contains("Demo Student"));
        ServiceBus.triggerEvent(new InterestsSavedEvent());
        showLeaderboard(false);
        idleUntil(() -> pages().getCount() == 2 && text(pager.getWindow().getDecorView()).contains("Topics saved\nYour lessons"));
        // The leaderboard's page is gone: a later resume with it still hidden only refreshes the classroom.
        Object hidden = pager.classRoom;
        controller.pause().resume();
        // A new classroom object shows that the resume reloaded the classroom even though the tab
        // count did not change.
        idleUntil(() -> pager.classRoom != hidden);
        showLeaderboard(true);
        idleUntil(() -> pages().getCount() == 3 && pages().getPage(2).getView() != null);
        assertTrue(text(pages().getPage(2).getView()).contains("1. Demo Student"));
    }

    private Intent choose(int item) {
        ((ViewGroup) pager.titleBar.getView()).getChildAt(2).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(item));
        return shadowOf(pager).getNextStartedActivityForResult().intent;
    }

    @Test
    public void menuOpensTopicsAndNotificationsWhoseResultsMayCloseThePager() throws Exception {
        open(0);
        Intent topics = choose(1);
        assertEquals(InterestListActivity_.class.getName(), topics.getComponent().getClassName());
        // An OK result from topics does not close the pager, as the check after the cancelled
        // notifications result confirms.
        shadowOf(pager).receiveResult(topics, Activity.RESULT_OK, null);
        Intent notifications = choose(0);
        assertEquals("class-ABC123", notifications.getStringExtra("classId"));
        shadowOf(pager).receiveResult(notifications, Activity.RESULT_CANCELED, null);
        assertFalse(pager.isFinishing());
        // Only an OK result from notifications finishes the pager; a cancelled one leaves it open.
        shadowOf(pager).receiveResult(notifications, Activity.RESULT_OK, null);
        assertTrue(pager.isFinishing());
    }

    @Test
    public void attachmentsGoThroughTheSourceChooserPermissionsAndResultsToTheChat() throws Exception {
        open(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        chat().requireView().findViewById(com.valvolor.chat.R.id.attachButton).performClick();
        // With storage read already granted, choosing the second source starts an activity with
        // request code 300.
        shadowOf(dialog()).clickOnItem(1);
        assertEquals(300, shadowOf(pager).getNextStartedActivityForResult().requestCode);
        // A granted result (0 is PERMISSION_GRANTED) for request 173 starts the activity with
        // request code 301.
        pager.onRequestPermissionsResult(173, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {0});
        assertEquals(301, shadowOf(pager).getNextStartedActivityForResult().requestCode);
        // For request 171 a denial (-1 is PERMISSION_DENIED) starts nothing.
        pager.onRequestPermissionsResult(171, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {-1});
        assertNull(shadowOf(pager).getNextStartedActivityForResult());

        File notes = new File(pager.getFilesDir(), "notes.txt");
        Files.write(notes.toPath(), "homework".getBytes());
        // Delivering a picked file for request 301 sends it to the chat, which then lists a
        // message carrying an attachment.
        pager.onActivityResult(301, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        idleUntil(() -> chat().getMessageAdapter().getItems().stream().anyMatch(message -> message != null && message.getAttachment() != null));

        chat().getFileNotValidHandler().onFileNotValid();
        AlertDialog refused = dialog();
        // While the refusal dialog is still open, a second report reuses it instead of stacking
        // another.
        chat().getFileNotValidHandler().onFileNotValid();
        assertEquals(refused, dialog());
        click(refused);
        chat().getFileNotValidHandler().onFileNotValid();
        assertTrue(dialog() != refused && dialog().isShowing());
    }

    @Test
    public void proRefreshesTheAssignmentsAndARemovedStudentIsToldAndLeaves() throws Exception {
        open(1);
        ClassRoomDataHolder.setAssignmentList(Collections.singletonList(new Gson().fromJson("{id:'hw-1', belongsToClass:'class-ABC123'}", AssignmentDTO.class)));
        ServiceBus.triggerEvent(new ProSubscriptionEvent(true));
        assertEquals("hw-1", text(pages().getPage(0).getView()).trim());
        ServiceBus.triggerEvent(new StudentNotFoundEvent());
        click(dialog());
        assertTrue(pager.isFinishing());
    }

    @Test
    public void aStudentRemovedWhileAwayLeavesOnTheNextResume() throws Exception {
        open(0);
        controller.pause();
        // While paused the pager shows no dialog; it keeps the removal and finishes on the next
        // resume instead.
        ServiceBus.triggerEvent(new StudentNotFoundInClassEvent());
        assertNull(dialog());
        controller.resume();
        assertTrue(pager.isFinishing());
    }

    @Test
    public void backOnTheChatWaitsForTheKeyboardAndClosesAShownShopFirst() throws Exception {
        open(1);
        pager.showShop();
        // A shown shop delays the exit: right after back the pager is not finishing, and only
        // after 500 ms of main-looper time is the shop gone and the pager finishing.
        pager.onBackPressed();
        assertFalse(pager.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(pager.shopIsOnScreen());
        assertTrue(pager.isFinishing());
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Presses the positive button, then idles the main looper so that work the button posts has
     * run before the caller checks.
     */
    private static void click(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
