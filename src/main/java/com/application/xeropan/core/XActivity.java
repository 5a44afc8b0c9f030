/*
 * Base screen that creates the shared services in onCreate before super.onCreate and registers on
 * the ServiceBus right after it, unregistering in onDestroy. started mirrors the span from onStart
 * to onStop. It also offers an error dialog, a centred spinner, status bar colouring and a shop
 * overlay. The overlay runs on two flags: showShop sets shopScreenActive, and closeShopScreen
 * clears backPressEnabled until the hide callback calls shopClosed, which resets both.
 */
package com.application.xeropan.core;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.classroom.model.StudentNotFoundEvent;
import com.application.xeropan.net.ClassRoomWebServerService;
import com.application.xeropan.net.ClassRoomWebServerService_;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.shop.fragment.ShopFragment;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.NotificationHelper;
import com.application.xeropan.utils.SimplePopupHelper;
import com.facebook.CallbackManager;

import org.greenrobot.eventbus.Subscribe;

/**
 * The base of the app's screens; each is registered on the ServiceBus from onCreate to onDestroy.
 */
public class XActivity extends AppCompatActivity {

    public interface StatusBarColorCallback {
        void changeColor(int colorRes);
    }

    protected XeropanApplication app;
    protected WebServerService webServerService;
    protected ClassRoomWebServerService classRoomWebServerService;
    protected UserActionManager userActionManager;
    public CallbackManager callbackManager;
    protected SimplePopupHelper simplePopupHelper;
    protected NotificationHelper notificationHelper;
    protected StatusBarColorCallback statusBarColorCallback;
    /**
     * Starts true; in this class it is false only while the shop is being hidden.
     */
    protected boolean backPressEnabled = true;
    /**
     * True from showShop until shopClosed; stops a second showShop from showing the shop twice.
     */
    protected boolean shopScreenActive;
    protected boolean started;
    /**
     * Created on demand by getShop; getShopFragment returns null until then.
     */
    private ShopFragment shopFragment;
    /**
     * Added once by showXLoading; null before the first call.
     */
    private ProgressBar loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Services are set before super.onCreate, so anything it triggers, such as restored
        // fragments, finds them in place.
        app = (XeropanApplication) getApplication();
        webServerService = WebServerService_.getInstance_(this);
        classRoomWebServerService = ClassRoomWebServerService_.getInstance_(this);
        // A new UserActionManager for each screen.
        userActionManager = UserActionManager_.getInstance_(this);
        // Facebook results are fed into this public manager, e.g. by
        // SettingsLoginFragment.onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        simplePopupHelper = new SimplePopupHelper();
        notificationHelper = new NotificationHelper();
        super.onCreate(savedInstanceState);
        // ServiceBus skips the call if this screen is already registered, so a second register
        // does nothing.
        ServiceBus.register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onStop() {
        // Cleared before super.onStop, so isStarted is false throughout the stop.
        started = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ServiceBus.unregister(this);
        super.onDestroy();
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Shows the message, or a general one, with retry and cancel for the message's adapter.
     */
    public void handleError(DialogMessage dialogMessage) {
        // Posted to the UI thread so it can be called from any thread. A null or empty message
        // falls back to the general text; the dialog cannot be dismissed, so the user must pick
        // retry or cancel, each going to the message's adapter, which must be non-null.
        runOnUiThread(() -> new AlertDialog.Builder(this)
                .setTitle(R.string.error_dialog_title)
                .setMessage(dialogMessage.getMessage() == null || dialogMessage.getMessage().isEmpty()
                        ? getString(R.string.error_dialog_general_message) : dialogMessage.getMessage())
                .setCancelable(false)
                .setPositiveButton(R.string.error_dialog_retry, (dialog, which) -> dialogMessage.getAdapter().onRetry())
                .setNegativeButton(R.string.error_dialog_cancel, (dialog, which) -> dialogMessage.getAdapter().onCancel())
                .show());
    }

    public Resources getResourcesForString() {
        return getResources();
    }

    public SimplePopupHelper getSimplePopupHelper() {
        return simplePopupHelper;
    }

    public void showXLoading() {
        // Repeated calls add nothing; the spinner sits centred in the content frame.
        if (loadingView == null) {
            loadingView = new ProgressBar(this);
            ((ViewGroup) findViewById(android.R.id.content)).addView(loadingView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public void setStatusBarColor(int colorRes) {
        // Resolves the colour resource to a colour value before applying it.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }

    public void finishWithOk() {
        setResult(RESULT_OK);
        finish();
    }

    public ShopFragment getShop() {
        // The same instance is returned on every later call.
        if (shopFragment == null) {
            shopFragment = new ShopFragment();
        }
        return shopFragment;
    }

    public ShopFragment getShopFragment() {
        return shopFragment;
    }

    public boolean shopIsOnScreen() {
        return shopScreenActive;
    }

    /**
     * Screens with a shop container override this.
     */
    public void showShop() {
        if (!shopScreenActive) {
            shopScreenActive = true;
            getShop().showShopScreen(findViewById(android.R.id.content));
        }
    }

    protected void closeShopScreen() {
        // Back press stays off until hideShopScreen's callback runs shopClosed; getShop makes a
        // fragment if none exists yet.
        backPressEnabled = false;
        getShop().hideShopScreen(findViewById(android.R.id.content), () -> shopClosed());
    }

    public void shopClosed() {
        shopScreenActive = false;
        backPressEnabled = true;
    }

    /**
     * Screens that show classroom data override this to leave when the student is gone.
     */
    @Subscribe
    public void onStudentNotFoundEvent(StudentNotFoundEvent event) {
    }
}
