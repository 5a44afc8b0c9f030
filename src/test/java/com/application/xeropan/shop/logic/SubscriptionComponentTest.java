/*
 * Runs SubscriptionComponent_ against the ApiServer started by Launcher and the PlayStore class,
 * whose static prices, owned and paid fields the tests set and reset. start() wraps the
 * component's WebServerService so each verifySubscription request is recorded as JSON before being
 * forwarded. It then calls initComponent and drains the main looper so billing setup has finished
 * before each test body. Promise results are read through result(), which waits for either done or
 * fail. stop() clears the component, stops the server and resets all PlayStore state so tests do
 * not carry prices, ownership or the paid flag into each other.
 */
package com.application.xeropan.shop.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.application.xeropan.Launcher;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.dto.ProductListDTO;
import com.application.xeropan.models.dto.SubscriptionPurchaseDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.dto.VerifySubscriptionRequestDTO;
import com.application.xeropan.models.enums.UserActionType;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.shop.helper.SubscriptionTrackingHelper.PurchaseType;
import com.application.xeropan.shop.model.BillingVM;
import com.application.xeropan.views.UxMainButtonView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.jdeferred.Promise;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import apiserver.ApiServer;
import playstore.PlayStore;
import retrofit.Callback;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionComponentTest {

    /**
     * Records the SubscriptionManagerAdapter callbacks as strings, so tests can compare the whole
     * sequence through List.toString().
     */
    static class Adapter extends SubscriptionManagerAdapter {
        final List<String> calls = new ArrayList<>();

        @Override
        public void doOnBillingClientSetupFinished() {
            calls.add("setup");
        }

        @Override
        public void setScreenEnabled(boolean enabled) {
            calls.add("enabled " + enabled);
        }

        @Override
        public void doOnPurchaseCancelled(boolean isUserCancelled) {
            calls.add("cancelled " + isUserCancelled);
        }

        @Override
        public void onUnSuccessfulPaymentDialogClosed() {
            calls.add("unsuccessful closed");
        }
    }

    private final Adapter adapter = new Adapter();
    /** Each purchase verification request the component sends, as its JSON body. */
    private final List<JsonObject> verifications = new CopyOnWriteArrayList<>();
    private ApiServer apiServer;
    private XActivity activity;
    private SubscriptionComponent_ component;

    @Before
    public void start() throws Exception {
        apiServer = Launcher.startApiServerAndLogIn();
        // Prices are in micro-units, the same unit getPriceAmountMicros reads back. For example,
        // 19_990_000 micros is shown as €19.99.
        PlayStore.prices.put("pro_monthly", 4_990_000L);
        PlayStore.prices.put("pro_yearly", 29_990_000L);
        PlayStore.prices.put("pro_yearly_discounted", 19_990_000L);
        PlayStore.prices.put("pro_lifetime", 59_990_000L);
        activity = Robolectric.buildActivity(XActivity.class).setup().get();
        component = SubscriptionComponent_.getInstance_(activity);
        // Keeps the real service so the wrapper can delegate to it after recording.
        WebServerService server = component.webServerService;
        component.webServerService = new WebServerService() {
            @Override
            public void getProductList(Callback<ProductListDTO> callback) {
                server.getProductList(callback);
            }

            @Override
            public void verifySubscription(VerifySubscriptionRequestDTO request, Callback<SubscriptionPurchaseDTO> callback) {
                // Serializing the request with Gson captures exactly the fields it carries. Tests
                // can then check the key set as well as the values.
                verifications.add(new Gson().toJsonTree(request).getAsJsonObject());
                server.verifySubscription(request, callback);
            }
        };
        component.initComponent(adapter, PurchaseType.SHOP, activity);
        // Drains queued main-thread work so the adapter has already received setup when each test
        // starts.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stop() {
        component.clear();
        apiServer.stop();
        PlayStore.prices.clear();
        PlayStore.owned.clear();
        PlayStore.paid = false;
    }

    /**
     * Returns whatever settles the promise first: the resolved value from done, or the failure
     * String from fail, cast unchecked to T. Settling with null does not end the wait, since
     * idleUntil waits for a non-null answer.
     */
    private static <T> T result(Promise<T, String, Object> promise) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        promise.done(answer::set).fail(answer::set);
        Launcher.idleUntil(() -> answer.get() != null);
        @SuppressWarnings("unchecked") T result = (T) answer.get();
        return result;
    }

    private List<BillingVM> pricedProducts() throws InterruptedException {
        return result(component.getProductsWithPrice());
    }

    /**
     * Joins Play Store ids with commas so a product list compares as one string, such as
     * "pro_monthly,pro_yearly,pro_lifetime".
     */
    private static String ids(List<BillingVM> products) {
        List<String> ids = new ArrayList<>();
        products.forEach(product -> ids.add(product.getProductInfoDTO().getPlayStoreId()));
        return String.join(",", ids);
    }

    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String messageOf(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void setUpConnectsAndThePlayServiceErrorPopupUnsticksItsButtonAfterThreeSeconds() {
        assertEquals("[setup]", adapter.calls.toString());
        assertTrue(component.billingManagerStillAlive());
        assertTrue(verifications.isEmpty());

        // handlePlayServiceError consumes the pending error flag set just before it.
        component.setPendingError(true);
        component.handlePlayServiceError();
        assertFalse(component.hasPendingError());
        UxMainButtonView button = Launcher.views(latestDialog().getWindow().getDecorView(), UxMainButtonView.class).get(0);
        button.bind(view -> { });
        // The click puts the button into its loading state. Only after the looper advances three
        // seconds does it return to the "OK" label, and a second click then closes the dialog.
        button.performClick();
        assertTrue(button.isInLoadingState());
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertFalse(button.isInLoadingState());
        assertEquals("OK", button.getText().toString());
        button.performClick();
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void productsArePricedWithoutTheDiscountedOneAndTheSpecialProductFollowsTheRules() throws Exception {
        // pro_yearly_discounted has a price but is left out of the priced list. Its formatted
        // price is still returned by getDiscountedProductPrice.
        assertEquals("pro_monthly,pro_yearly,pro_lifetime", ids(pricedProducts()));
        assertEquals("€19.99", component.getDiscountedProductPrice());
        // With no best-deal product in the user's state, the special product is pro_yearly.
        assertEquals("pro_yearly", result(component.getSpecialProduct()).getProductInfoDTO().getPlayStoreId());

        Gson gson = new Gson();
        JsonObject user = gson.toJsonTree(XeropanApplication_.getInstance().getUser()).getAsJsonObject();
        // The user is edited as JSON to add state.bestDealProduct, then rebuilt as a UserDTO and
        // stored through setUser.
        user.getAsJsonObject("state").add("bestDealProduct", gson.fromJson("{playStoreId:'pro_yearly_discounted', subscription:true}", JsonObject.class));
        XeropanApplication_.getInstance().setUser(gson.fromJson(user, UserDTO.class));
        BillingVM bestDeal = result(component.getSpecialProduct());
        // With bestDealProduct set, getSpecialProduct answers with the discounted SKU, priced at
        // 19_990_000 micros.
        assertEquals(19_990_000L, bestDeal.getSkuDetails().getPriceAmountMicros());
    }

    @Test
    public void emptyServerListFallsBackToTheSavedCopy() throws Exception {
        // The first load fills the product list, createFallbackProducts stores it as the fallback,
        // and prepareForRefresh resets the component for the next load.
        pricedProducts();
        component.createFallbackProducts();
        component.prepareForRefresh();
        // The server's first three products are removed. The next load still returns the same
        // three ids, taken from the fallback copy.
        apiServer.products.remove(0);
        apiServer.products.remove(0);
        apiServer.products.remove(0);
        assertEquals("pro_monthly,pro_yearly,pro_lifetime", ids(pricedProducts()));
    }

    @Test
    public void thePlayStoreAnswersUnpaidSoThePurchaseIsCancelled() throws Exception {
        // Index 0 is pro_monthly. Analytics logs PLAN_IN_CART monthly right after
        // startPurchaseFlow, before the looper runs.
        component.startPurchaseFlow(pricedProducts().get(0));
        assertTrue(Launcher.logged("AnalyticsManager").contains("PLAN_IN_CART monthly"));
        ShadowLooper.idleMainLooper();
        // The screen is disabled and re-enabled around the flow. The unpaid answer ends as a user
        // cancellation, and nothing is sent for verification.
        assertEquals("[setup, enabled false, enabled true, cancelled true]", adapter.calls.toString());
        assertTrue(verifications.isEmpty());
    }

    @Test
    public void aPaidPurchaseIsSentForVerificationAndTheRefusalShowsARetry() throws Exception {
        // With paid set, the purchase reaches verification. The server refuses it, and a dialog
        // shows the refusal message.
        PlayStore.paid = true;
        component.setPurchaseType(PurchaseType.SPECIAL_OFFER);
        component.startPurchaseFlow(pricedProducts().get(0));
        Launcher.idleUntil(() -> latestDialog() != null && latestDialog().isShowing());
        assertEquals("The purchase could not be verified.", messageOf(latestDialog()));
        JsonObject request = verifications.get(0);
        // The payment token carries the product id, and price is the JSON number 4.99, converted
        // from 4_990_000 micros. purchaseType stays SHOP even though setPurchaseType chose
        // SPECIAL_OFFER; SPECIAL_OFFER shows up in the analytics log.
        assertEquals("token-pro_monthly", request.getAsJsonObject("paymentToken").get("purchaseToken").getAsString());
        assertEquals("EUR 4.99 SHOP", request.get("currency").getAsString() + " " + request.get("price") + " " + request.get("purchaseType").getAsString());
        assertTrue(Launcher.logged("AnalyticsManager").contains("SPECIAL_OFFER"));
        // A refused verification leaves proStatus false.
        assertFalse(XeropanApplication_.getInstance().getUser().getState().getPayment().isProStatus());

        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the positive button is clicked, a purchase of pro_lifetime follows. The wait ends
        // once three dialogs in all have been shown.
        component.startPurchaseFlow(pricedProducts().get(2));
        Launcher.idleUntil(() -> ShadowAlertDialog.getShownDialogs().size() == 3);

        // At setup only the cached subscription is verified again, with its token alone.
        ShadowAlertDialog.reset();
        component.initComponent(adapter, PurchaseType.SHOP, activity);
        Launcher.idleUntil(() -> verifications.size() == 4);
        // The sleep and the looper drain give any further verification or dialog time to appear.
        // The count and null-dialog checks below then prove that none did.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(4, verifications.size());
        assertEquals("[paymentToken]", verifications.get(3).keySet().toString());
        assertNull(latestDialog());
    }

    @Test
    public void salesFlowPopupsAndStoreLinkAndClear() throws Exception {
        AtomicReference<String> outcome = new AtomicReference<>();
        // For USER_ACTION_OPEN_SETTINGS the sales flow ends in onSuccess. The outcome is awaited
        // because the callback arrives asynchronously.
        component.triggerProPopupSalesFlow(UserActionType.USER_ACTION_OPEN_SETTINGS, new SubscriptionComponent.TriggerProPopupSalesFlowCallback() {
            @Override
            public void onSuccess() {
                outcome.set("success");
            }

            @Override
            public void onFail() {
                outcome.set("fail");
            }
        });
        Launcher.idleUntil(() -> outcome.get() != null);
        assertEquals("success", outcome.get());

        component.openPlayStoreAndManageSubscriptions();
        // The Play Store subscriptions link is opened with an empty sku parameter here.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("subscriptions?sku=&package="));

        component.showUnsuccessfulPaymentPopup();
        // For this user the popup message ends in "until -.", and its main button both closes it
        // and notifies the adapter.
        assertTrue(messageOf(latestDialog()).endsWith("until -."));
        Launcher.views(latestDialog().getWindow().getDecorView(), UxMainButtonView.class).get(0).performClick();
        assertFalse(latestDialog().isShowing());
        assertTrue(adapter.calls.contains("unsuccessful closed"));

        component.clear();
        // After clear() the billing manager is no longer alive; stop() calls clear() again at
        // teardown.
        assertFalse(component.billingManagerStillAlive());
    }
}
