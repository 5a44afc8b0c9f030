/*
 * Hosts a classroom screen as a swipeable tab pager holding an assignment list and a chat, plus a
 * league table when the classroom's settings let students see the leaderboard. init sets up the
 * title bar menu and the chat handlers, then calls reloadPages, which rebuilds the page list and
 * adapter from the current ClassRoom. From the second resume on, each resume refetches the
 * classroom, rebuilding the pages only if the leaderboard setting changed and otherwise refreshing
 * the league data. Activity and permission results for camera, gallery and files are forwarded to
 * the chat page. Event-bus events refresh the assignments or close the screen when the student is
 * no longer found.
 */
package com.application.xeropan.classroom.activity;

import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.classroom.adapter.ClassRoomPagerAdapter;
import com.application.xeropan.classroom.fragment.AssignmentListFragment;
import com.application.xeropan.classroom.fragment.AssignmentListFragment_;
import com.application.xeropan.classroom.model.ClassRoom;
import com.application.xeropan.classroom.model.InterestsSavedEvent;
import com.application.xeropan.classroom.model.StudentNotFoundEvent;
import com.application.xeropan.classroom.model.TogglIsDropdownNotificationDelayed;
import com.application.xeropan.classroom.utils.ClassRoomErrorHandler;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.ProSubscriptionEvent;
import com.application.xeropan.core.event.StudentNotFoundInClassEvent;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.LeagueDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.profile.fragment.LeagueFragment;
import com.application.xeropan.profile.fragment.LeagueFragment_;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.KeyboardManager;
import com.application.xeropan.utils.ScrollStateSwitcherViewPager;
import com.application.xeropan.ux.dropdown.model.DropDownModel;
import com.valvolor.chat.demo.chat.fragment.view.ChatFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import lib.chat.core.event.MessageInputClickHandler;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_classroom_pager)
public class ClassRoomPagerActivity extends XActivity {

    /**
     * Tab indices match the order pages are added in reloadPages, so the league index exists only
     * when the leaderboard page was built (three pages instead of two).
     */
    public static final int ASSIGNMENTS_FRAGMENT_POSITION = 0;
    public static final int CHAT_FRAGMENT_POSITION = 1;
    public static final int LEAGUE_FRAGMENT_POSITION = 2;
    /**
     * Comes in through the intent and survives recreation; getClassRoom replaces it with the
     * fetched copy on success, and reloadPages reads its settings to choose the tabs.
     */
    @Extra
    @InstanceState
    ClassRoom classRoom;
    /**
     * Initial tab, copied into selectedPage by init; reloadPages applies it only if it is below
     * the page count, so asking for 2 on a two-page classroom leaves the pager on its default tab.
     */
    @Extra
    int startingPage;

    @ViewById
    ConstraintLayout assignmentParentRoot;

    @FragmentById
    protected TitleBar titleBar;

    protected List<DropDownModel> menuItems;
    @ViewById
    protected SmartTabLayout smartTabLayout;
    @ViewById
    protected ScrollStateSwitcherViewPager viewPager;
    @ViewById
    protected RelativeLayout shopContainer;
    @Extra
    protected boolean openedFromIsland;
    /**
     * Tab the user last settled on; written 400 ms after a page selection and read by
     * onBackPressed and getClassRoom.
     */
    int selectedPage;
    /**
     * Guards against starting a second tab-triggered league fetch while one is running; both
     * outcomes of fetchLeague reset it.
     */
    boolean isLeagueSelected = false;
    /**
     * Set after the first successful league bind, after which selecting the league tab no longer
     * fetches; getClassRoom still refreshes the league on resume.
     */
    boolean isLeagueFirstBinded = false;

    /**
     * Set from the event bus and consumed by the next onResume, so the saved-interests info bar
     * appears once.
     */
    boolean showInterestSavedInfoBar = false;
    private FragmentPagerItems pages;
    private ClassRoomPagerAdapter adapter;
    private MessageInputClickHandler messageInputClickHandler;
    private lib.chat.core.event.FileNotValidHandler fileNotValidHandler;
    /**
     * Stays false until the end of the first onResume, so init runs only once and only later
     * resumes refetch the classroom.
     */
    private boolean initialized = false;
    /**
     * Leaderboard setting used when the pages were last built; getClassRoom compares the fetched
     * setting with it to choose between a full rebuild and a league refresh.
     */
    private boolean isLeaderboardShownPreviously = false;
    /**
     * Set when a student-not-found event arrives while the screen is not resumed, so the screen
     * closes on the next resume instead of showing a dialog.
     */
    private boolean hasToFinishOnNextResume = false;
    /**
     * Keeps the unsupported-file dialog from opening again while it is showing; its button clears
     * it.
     */
    private boolean isFileValidationDialogVisible = false;
    /**
     * True between onResume and onPause; doOnStudentNotFound uses it to choose between showing a
     * dialog now and deferring the close.
     */
    private boolean resumed = false;

    /**
     * Milliseconds to wait after hiding the keyboard before leaving from the chat tab.
     */
    private static final int KEYBOARD_HIDE_TIMEOUT = 500;


    /**
     * Restores the blue status bar and disables back-press handling before the shop slides away;
     * shopClosed runs as the hide callback.
     */
    @Override
    protected void closeShopScreen() {
        if (statusBarColorCallback != null) {
            statusBarColorCallback.changeColor(R.color.ux_general_blue);
        }
        backPressEnabled = false;
        getShop().hideShopScreen(shopContainer, () -> shopClosed());
    }

    /**
     * Runs off the UI thread. A failure clears the in-flight flag and shows an error dialog whose
     * retry calls this method again; its message is the cause's text, or empty when there is no
     * error or no cause.
     */
    @Background
    public void fetchLeague() {
        webServerService.getLeagueForClassroom(classRoom.getCode(), new Callback<LeagueDTO>() {
            @Override
            public void failure(RetrofitError error) {
                isLeagueSelected = false;
                String errorMessage = error != null && error.getCause() != null ? error.getCause().toString() : "";
                handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR,
                        new DialogErrorMessageAdapter() {
                            @Override
                            public void onRetry() {
                                fetchLeague();
                            }
                        }));
            }

            @Override
            public void success(LeagueDTO leagueDTO, Response response) {
                // Binding the league tab for the first time stops later tab selections from
                // fetching again; the cast below relies on the league page being present at index
                // 2, which every caller checks through the page count or the selected tab.
                isLeagueFirstBinded = true;
                isLeagueSelected = false;
                ((LeagueFragment) ((FragmentPagerItemAdapter) viewPager.getAdapter()).getPage(LEAGUE_FRAGMENT_POSITION)).clearAndRebindUi(leagueDTO);
            }
        });
    }

    /**
     * Every close, including those from results and dialogs, uses the fade pair instead of the
     * default transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.skills_fade_in, R.anim.skills_fade_out);
    }

    public String getClassId() {
        return classRoom.getId();
    }

    /**
     * Refetches the classroom in the background; a failure goes to ClassRoomErrorHandler with a
     * retry that calls this method again.
     */
    @Background
    void getClassRoom() {
        classRoomWebServerService.getClassByCode(classRoom.getCode(), new Callback<ClassRoom>() {
            @Override
            public void failure(RetrofitError error) {

                ClassRoomErrorHandler.handleError(error, ClassRoomPagerActivity.this, () -> getClassRoom());
            }

            @Override
            public void success(ClassRoom classRoom, Response response) {
                // Stores the fresh copy first so reloadPages and fetchLeague read the new settings
                // and code.
                ClassRoomPagerActivity.this.classRoom = classRoom;
                // Example: pages were built with the leaderboard visible and the server now says
                // false, so reloadPages drops to two tabs; if the setting is unchanged and the
                // league tab is open, only its data is refreshed.
                if (classRoom.getSettings().isStudentCanSeeLeaderboard() != isLeaderboardShownPreviously) {
                    reloadPages();
                } else if (selectedPage == LEAGUE_FRAGMENT_POSITION && pages.size() > 2 && adapter.getItem(LEAGUE_FRAGMENT_POSITION) instanceof LeagueFragment) {
                    fetchLeague();
                }
            }
        });
    }

    public String getClassroomCode() {
        return classRoom.getCode();
    }

    public RelativeLayout getShopContainer() {
        return shopContainer;

    }

    public String getTeacherImageUrl() {
        return classRoom.getTeacher().getProfileImageUrl();
    }

    /**
     * Runs once the views are injected; the early returns keep a re-run or a closing screen from
     * rebuilding the pager.
     */
    @AfterViews
    void init() {
        if (initialized)
            return;
        if (isFinishing())
            return;

        selectedPage = startingPage;
        setStatusBarColor(R.color.ux_general_blue);
        titleBar.hideShadow();
        titleBar.addLeftGravityToTitle();
        titleBar.customizeToolbar(R.color.ux_general_blue, R.color.white);
        // The chat handlers are created before reloadPages, which hands them to the chat page.
        initializeMessageInputClickHandler();
        initFileValidationErrorHandler();
        // Builds a two-item menu: notifications opens classroom settings for request 123 and edit
        // topics opens the interest list for request 124, both handled in onActivityResult.
        if (titleBar != null) {
            menuItems = new ArrayList<>();
            menuItems.add(new DropDownModel(R.string.classroom_menu_settings_item_notifications, getResources().getString(R.string.classroom_menu_settings_item_notifications)));
            menuItems.add(new DropDownModel(R.string.classroom_menu_settings_item_edit_topics, getResources().getString(R.string.classroom_menu_settings_item_edit_topics)));
            titleBar.init(this, classRoom.getName(), menuItems, (DropDownModel menuItem) -> {
                if (menuItem.getStringResId() == R.string.classroom_menu_settings_item_notifications) {
                    ClassRoomSettingsActivity_.intent(ClassRoomPagerActivity.this)
                            .classId(classRoom.getId())
                            .classRoomName(classRoom.getName())
                            .openedFromIsland(openedFromIsland)
                            .startForResult(123);
                } else if (menuItem.getStringResId() == R.string.classroom_menu_settings_item_edit_topics) {
                    InterestListActivity_.intent(ClassRoomPagerActivity.this).startForResult(124);
                }
            });
            titleBar.setSettingsIconResource(R.drawable.ic_three_dots_white);
        }
        reloadPages();
        // Assigned after the first build; closeShopScreen and showShop skip the colour change
        // while it is null.
        statusBarColorCallback = colorId -> setStatusBarColor(colorId);
    }

    /**
     * Answers false when no classroom is set.
     */
    public Boolean isShowClassMatesResults() {
        if (classRoom != null) {
            return classRoom.getSettings().isStudentCanSeeEachOtherResults();
        }
        return false;
    }

    void navigateBack() {
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Request 123 with OK and request 124 with cancel close this screen; 172 is a camera capture,
     * 301 a file pick and 300 an image pick for the chat.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 123 && resultCode == RESULT_OK) {
            finish();
        }
        if (requestCode == 124 && resultCode == RESULT_CANCELED) {
            finish();
        }
        if (requestCode == 172 && resultCode == RESULT_OK) {
            doOnImageCaptured(resultCode, data);
        }

        if (requestCode == 301 && resultCode == RESULT_OK) {

            // A multi-select result arrives as clip data and a single pick as the data URI; both
            // are gathered into one list.
            ClipData mClipData = data.getClipData();
            //for single file
            Uri fileUri = data.getData();
            List<Uri> fileList = new ArrayList<>();
            if (mClipData != null) {
                for (int i = 0; i < mClipData.getItemCount(); i++) {
                    fileList.add(mClipData.getItemAt(i).getUri());
                }
            }

            if (fileUri != null) {
                fileList.add(fileUri);
            }

            // The file list is forwarded even when empty, and only to the chat page held by the
            // adapter.
            doOnFilePicked(fileList);
        }

        if (requestCode == 300 && resultCode == RESULT_OK) {

            ClipData mClipData = data.getClipData();
            //for single file
            Uri fileUri = data.getData();
            List<Uri> fileList = new ArrayList<>();
            if (mClipData != null) {
                for (int i = 0; i < mClipData.getItemCount(); i++) {
                    if (mClipData.getItemAt(i).getUri() != null)
                        fileList.add(mClipData.getItemAt(i).getUri());
                }
            }
            // Unlike the file branch, clip items with a null URI are skipped, and any ChatFragment
            // the fragment manager holds gets the list, only when it is not empty.
            if (fileUri != null) {
                fileList.add(fileUri);
            }

            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ChatFragment && !fileList.isEmpty()) {
                    ((ChatFragment) fragment).onImagesPicked(fileList);
                }
            }
        }


        // The base class sees the result after the chat page has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On the chat tab the keyboard is hidden first and leaving waits KEYBOARD_HIDE_TIMEOUT ms; an
     * open shop is closed before navigating back. Other tabs leave at once.
     */
    @Override
    public void onBackPressed() {
        if (selectedPage == CHAT_FRAGMENT_POSITION) {
            KeyboardManager.hideKeyboardFromActivity(this);
            // wait with finish until keyboard hidden
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (shopIsOnScreen() && backPressEnabled) {
                    closeShopScreen();
                    setStatusBarColor(R.color.ux_general_blue);
                }
                navigateBack();
            }, KEYBOARD_HIDE_TIMEOUT);
        } else {
            navigateBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Chat configuration is set here, before the chat page is created when the pages are
        // built.
        super.onCreate(savedInstanceState);
        initChatSDK();
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    /**
     * Drops the pages, adapter and chat handlers after the base teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        titleBar = null;
        if (pages != null) {
            pages.clear();
            pages = null;
        }
        adapter = null;
        messageInputClickHandler = null;
        fileNotValidHandler = null;
    }

    @Subscribe
    public void onInterestsSavedEvent(InterestsSavedEvent event) {
        showInterestSavedInfoBar = true;
    }

    @Override
    protected void onPause() {
        KeyboardManager.hideKeyboardFromActivity(this);
        super.onPause();
        resumed = false;
    }

    /**
     * Refreshes the assignment page only while the screen is started and the adapter exists.
     */
    @Subscribe
    public void onProSubscriptionEvent(ProSubscriptionEvent event) {
        if (isStarted() && pages.size() > 1 && adapter != null && adapter.getPage(ASSIGNMENTS_FRAGMENT_POSITION) instanceof AssignmentListFragment) {
            ((AssignmentListFragment) adapter.getPage(ASSIGNMENTS_FRAGMENT_POSITION)).refreshUi();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 172 && areAllPermissionsAccepted(grantResults)) {
            doOnCameraPermissionAccepted();
        }
        if (requestCode == 171 && areAllPermissionsAccepted(grantResults)) {
            doOnGalleryPermissionAccepted();
        }
        if (requestCode == 173 && areAllPermissionsAccepted(grantResults)) {
            doOnFilesPermissionAccepted();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A closing screen skips all resume work.
        if (isFinishing()) {
            return;
        }
        // Completes a close that doOnStudentNotFound deferred while the screen was paused.
        if (hasToFinishOnNextResume) {
            finish();
        }
        resumed = true;
        // Posts an event on each resume asking for dropdown notifications to be delayed.
        ServiceBus.triggerEvent(new TogglIsDropdownNotificationDelayed(true));
        // The first resume follows init, which already built the pages, so only later resumes
        // refetch the classroom.
        if (initialized) {
            getClassRoom();
        }
        if (showInterestSavedInfoBar) {
            // Clears any shown notification and shows the saved-interests info bar 400 ms later;
            // the flag is reset whether or not a helper exists.
            if (notificationHelper != null) {
                notificationHelper.clear();
                try {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        notificationHelper.showInfoBar(ClassRoomPagerActivity.this,
                                new NotificationDTO(NotificationType.CLASSROOM_INTERESTS_SAVED, "ic_notification_pipe_blue_bg",
                                        getHtmlText(getResources().getString(R.string.popup_topic_saved_title)).toString(), getResources().getString(R.string.popup_topic_saved_description)));
                    }, 400);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            showInterestSavedInfoBar = false;
        }

        // Set last so the first resume does not refetch and init stays a one-time step.
        initialized = true;
    }

    @Override
    @Subscribe
    public void onStudentNotFoundEvent(StudentNotFoundEvent event) {
        doOnStudentNotFound();
    }

    @Subscribe
    public void onStudentNotFoundInClassEvent(StudentNotFoundInClassEvent event) {
        doOnStudentNotFound();
    }

    /**
     * Runs on the UI thread because it replaces the pager adapter; the old page list is cleared
     * before a new one is made.
     */
    @UiThread
    void reloadPages() {
        if (isFinishing())
            return;
        if (pages != null && pages.isEmpty() == false)
            pages.clear();

        // Records the setting these pages are built with, for the comparison in getClassRoom.
        isLeaderboardShownPreviously = classRoom.getSettings().isStudentCanSeeLeaderboard();

        // With the leaderboard visible the tabs are assignments, chat and league; otherwise only
        // assignments and chat, matching the position constants.
        if (classRoom.getSettings().isStudentCanSeeLeaderboard()) {
            FragmentPagerItems.Creator fragments = FragmentPagerItems.with(ClassRoomPagerActivity.this);
            fragments.add(getResources().getString(R.string.assignment_list_fragment_title), AssignmentListFragment_.class);
            fragments.add(getResources().getString(R.string.messages_fragment_title), ChatFragment.class);
            fragments.add(getResources().getString(R.string.leaderboard_fragment_title), LeagueFragment_.class);
            pages = fragments.create();
        } else {
            FragmentPagerItems.Creator fragments = FragmentPagerItems.with(ClassRoomPagerActivity.this);
            fragments.add(getResources().getString(R.string.assignment_list_fragment_title), AssignmentListFragment_.class);
            fragments.add(getResources().getString(R.string.messages_fragment_title), ChatFragment.class);
            pages = fragments.create();
        }

        // A new adapter is made for each rebuild; an offscreen limit of 3 keeps every tab alive so
        // getPage can reach them.
        populateViewPager();
        viewPager.setOffscreenPageLimit(3);
        viewPager.setSwipeAble(true);
        viewPager.setAdapter(adapter);

        // The chat page gets the input and invalid-file handlers created in init.
        if (pages.size() > 1 && adapter.getPage(CHAT_FRAGMENT_POSITION) instanceof ChatFragment) {
            ((ChatFragment) adapter.getPage(CHAT_FRAGMENT_POSITION)).setHandlers(messageInputClickHandler, fileNotValidHandler);
        }

        smartTabLayout.setViewPager(viewPager);
        setOnPageChangedListenerForSmartTabLayout();
        // Restores the remembered tab only if it exists in the new page list, so a remembered
        // league tab is dropped when the leaderboard is hidden.
        if (selectedPage < pages.size())
            viewPager.setCurrentItem(selectedPage);
    }

    @Override
    public void showShop() {
        // Opens the shop only once while it is not already active and switches the status bar to
        // the shop colour.
        if (getShop() != null && !shopScreenActive) {
            shopScreenActive = true;
            getShop().showShopScreen(shopContainer);
            if (statusBarColorCallback != null) {
                statusBarColorCallback.changeColor(R.color.shop_bg_start_color);
            }
        }
    }


    /**
     * An empty result array counts as denied. Any value other than PERMISSION_GRANTED fails the
     * whole request.
     */
    private boolean areAllPermissionsAccepted(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }

        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * This and the next chat actions only run with at least two pages and a ChatFragment at the
     * chat index.
     */
    private void doOnCameraPermissionAccepted() {
        if (pages.size() > 1 && adapter.getItem(CHAT_FRAGMENT_POSITION) instanceof ChatFragment) {
            ((ChatFragment) adapter.getPage(CHAT_FRAGMENT_POSITION)).openCamera();
        }
    }

    private void doOnFilePicked(List<Uri> uriList) {
        if (pages.size() > 1 && adapter.getItem(CHAT_FRAGMENT_POSITION) instanceof ChatFragment) {
            ((ChatFragment) adapter.getPage(CHAT_FRAGMENT_POSITION)).onFilesPicked(uriList);
        }
    }

    private void doOnFilesPermissionAccepted() {
        if (pages.size() > 1 && adapter.getItem(CHAT_FRAGMENT_POSITION) instanceof ChatFragment) {
            ((ChatFragment) adapter.getPage(CHAT_FRAGMENT_POSITION)).openFiles();
        }
    }

    private void doOnGalleryPermissionAccepted() {
        if (pages.size() > 1 && adapter.getItem(CHAT_FRAGMENT_POSITION) instanceof ChatFragment) {
            ((ChatFragment) adapter.getPage(CHAT_FRAGMENT_POSITION)).openGallery();
        }
    }

    private void doOnImageCaptured(int resultCode, Intent data) {
        // The captured image is read from the chat library's shared capture URI, not from the
        // result intent.
        if (resultCode == RESULT_OK && pages.size() > 1 && adapter.getItem(CHAT_FRAGMENT_POSITION) instanceof ChatFragment) {
            ((ChatFragment) adapter.getPage(CHAT_FRAGMENT_POSITION)).onImageCaptured(lib.chat.core.util.image.CapturedImage.Companion.uri());
        }
    }

    /**
     * While resumed, shows a dialog whose button closes the dialogs and the screen; otherwise the
     * close waits for the next resume.
     */
    private void doOnStudentNotFound() {
        if (resumed) {
            simplePopupHelper.showWordInfoDialog(this, getResources().getString(R.string.popup_classroom_service_timeout_title),
                    getResources().getString(R.string.popup_classroom_service_timeout_description),
                    getResources().getString(R.string.popup_classroom_service_timeout_button_label),
                    null, 0, view -> {
                        simplePopupHelper.closeDialogs();
                        finish();
                    }, null, false);
        } else {
            hasToFinishOnNextResume = true;
        }
    }


    /**
     * Uses the flag-taking Html.fromHtml overload on API 24 and later and the older one before.
     */
    private Spanned getHtmlText(String text) {
        Spanned sp;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sp = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            sp = Html.fromHtml(text);
        }
        return sp;
    }

    /**
     * Sets process-wide chat configuration; the endpoints, token and room id are set only for
     * users who pass the classroom-or-nexus-member check.
     */
    private void initChatSDK() {
        lib.chat.core.ChatConfig.INSTANCE.setApplication(getApplication(), getResources().getString(R.string.app_name));
        lib.chat.core.ChatConfig.INSTANCE.setFileProviderAuthority("com.application.xeropan.fileprovider");

        if (app.getUser() != null && app.getUser().isClassroomOrNexusMember()) {

            // Users passing isNexusMember get one fixed pair of API and socket endpoints; other
            // members get the addresses defined on the application class.
            if (app.getUser().isNexusMember()) {
                lib.chat.core.ChatConfig.INSTANCE.setApiUrl("https://chat-api.partner.example");
                lib.chat.core.ChatConfig.INSTANCE.setSocketUrl("https://chat-socket.partner.example");
            } else {
                lib.chat.core.ChatConfig.INSTANCE.setApiUrl(XeropanApplication.CLASSROOM_CHAT_API_ADDRESS);
                lib.chat.core.ChatConfig.INSTANCE.setSocketUrl(XeropanApplication.CLASSROOM_CHAT_SOCKET_ADDRESS);
            }
            lib.chat.core.ChatConfig.INSTANCE.setEmptyTextStyle(R.style.AssignmentListEmptyText);
            lib.chat.core.ChatConfig.INSTANCE.setSectionTextStyle(R.style.AssignmentSectionEmptyText);

            lib.chat.core.ChatConfig.INSTANCE.setAccessToken(app.getAccessToken());

            // The chat room comes from the classroom extra.
            lib.chat.core.ChatConfig.INSTANCE.setChatRoomId(classRoom.getChatRoomId());

        }
    }

    /**
     * The chat page calls this handler for an unsupported file; it shows a dialog only while the
     * screen is started and no such dialog is already open.
     */
    private void initFileValidationErrorHandler() {
        fileNotValidHandler = () -> {
            if (started && !isFileValidationDialogVisible) {
                isFileValidationDialogVisible = true;
                simplePopupHelper.showWordInfoDialog(this, getResources().getString(R.string.popup_file_not_supported_title),
                        getResources().getString(R.string.popup_file_not_supported_description),
                        getResources().getString(R.string.popup_file_not_supported_button_label),
                        null, 0, view -> {
                            simplePopupHelper.closeDialogs();
                            isFileValidationDialogVisible = false;
                        }, null, false);

            }
        };
    }

    /**
     * The chat input handler opens a source picker: choice 0 opens the camera, 1 the gallery, 2
     * the file picker, and any other value does nothing.
     */
    private void initializeMessageInputClickHandler() {
        messageInputClickHandler = () -> {
            simplePopupHelper.showSelectProfileImagePopup(this, choice-> {
                switch (choice) {
                    case 0:
                        if (pages.size() > 1 && adapter.getItem(CHAT_FRAGMENT_POSITION) instanceof ChatFragment) {
                            ((ChatFragment) adapter.getPage(CHAT_FRAGMENT_POSITION)).openCamera();
                        }
                        break;
                    case 1:
                        if (pages.size() > 1 && adapter.getItem(CHAT_FRAGMENT_POSITION) instanceof ChatFragment) {
                            ((ChatFragment) adapter.getPage(CHAT_FRAGMENT_POSITION)).openGallery();
                        }
                        break;
                    case 2:
                        if (pages.size() > 1 && adapter.getItem(CHAT_FRAGMENT_POSITION) instanceof ChatFragment) {
                            ((ChatFragment) adapter.getPage(CHAT_FRAGMENT_POSITION)).openFiles();
                        }
                        break;
                }
            }, getResources().getString(R.string.chat_select_file_source_popup_title));
        };
    }

    /**
     * Wraps the current page list in a fresh adapter; reloadPages then attaches it to the pager.
     */
    private void populateViewPager() {
        adapter = new ClassRoomPagerAdapter(getSupportFragmentManager(), pages);
    }

    /**
     * Leaving the chat tab hides the keyboard and tells the chat page; entering the assignment tab
     * refreshes it, and entering the chat tab tells the chat page it is selected.
     */
    private void setOnPageChangedListenerForSmartTabLayout() {
        smartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("TAG", "onPageScrollStateChanged: ");
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d("TAG", "onPageScrolled: ");
            }

            @Override
            public void onPageSelected(final int position) {
                if (position != CHAT_FRAGMENT_POSITION) {
                    KeyboardManager.hideKeyboardFromActivity(ClassRoomPagerActivity.this);
                    if (pages.size() > 1 && adapter.getItem(CHAT_FRAGMENT_POSITION) instanceof ChatFragment) {
                        ((ChatFragment) adapter.getItem(CHAT_FRAGMENT_POSITION)).onPageLeft();
                    }
                    if (position == ASSIGNMENTS_FRAGMENT_POSITION && pages.size() > 1 && adapter.getPage(ASSIGNMENTS_FRAGMENT_POSITION) instanceof AssignmentListFragment) {
                        ((AssignmentListFragment) adapter.getPage(ASSIGNMENTS_FRAGMENT_POSITION)).refreshUi();
                    }
                } else {
                    if (pages.size() > 1 && adapter.getItem(CHAT_FRAGMENT_POSITION) instanceof ChatFragment) {
                        ((ChatFragment) adapter.getItem(CHAT_FRAGMENT_POSITION)).onPageSelected();
                    }

                }
                // The selected tab is recorded 400 ms later; on the league tab that delay also
                // starts the first league fetch unless one is running or has already bound.
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    // Skips the delayed work if the pager or its adapter is gone by then.
                    if (viewPager == null || viewPager.getAdapter() == null)
                        return;
                    selectedPage = position;
                    if (position == LEAGUE_FRAGMENT_POSITION) {
                        if (!isLeagueFirstBinded && !isLeagueSelected) {
                            isLeagueSelected = true;
                            fetchLeague();
                        }
                    }
                }, 400);

            }
        });
    }
}
