/*
 * A Robolectric shadow of BillingClient.Builder makes build() return this in-memory client, which
 * answers on the main looper from the static prices, currency, paid and owned fields that tests
 * set.
 */
package playstore;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Google Play Store behind Play Billing 4.0.0, which can't be had here. Under
 * Robolectric the app's own BillingClient.newBuilder(...).build() hands out this client (the
 * Builder shadow below, named in robolectric.properties). It prices the ids asked for from the
 * price table it is given (micros, in currency) and answers every purchase as cancelled by the
 * user: nothing is paid. Only a test may set paid, and then a purchase of the chosen SKU comes back.
 */
public class PlayStore extends BillingClient {

    public static final Map<String, Long> prices = new LinkedHashMap<>();
    public static String currency = "EUR";
    public static boolean paid;
    /** What this account bought, with each purchase's SKU type; only while a test has set paid. */
    public static final Map<Purchase, String> owned = new LinkedHashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean connected;

    public PlayStore(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    @Implements(value = BillingClient.Builder.class, isInAndroidSdk = false)
    public static class ShadowBuilder {
        @RealObject
        private BillingClient.Builder builder;
        private PurchasesUpdatedListener listener;

        @Implementation
        protected BillingClient.Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return builder;
        }

        @Implementation
        protected BillingClient build() {
            return new PlayStore(listener);
        }
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    @Override
    public void startConnection(BillingClientStateListener stateListener) {
        connected = true;
        // Reports setup as OK straight away, whereas the real client first binds to the Play
        // service and can fail to do so.
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    @Override
    public void endConnection() {
        connected = false;
    }

    @Override
    public boolean isReady() {
        return connected;
    }

    @Override
    public int getConnectionState() {
        return connected ? ConnectionState.CONNECTED : ConnectionState.CLOSED;
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener skuListener) {
        ArrayList<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                if (sku != null && prices.containsKey(sku)) {
                    details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.getSkuType())
                            .put("price_amount_micros", prices.get(sku)).put("price_currency_code", currency).toString()));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> skuListener.onSkuDetailsResponse(result(BillingResponseCode.OK), details));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The ready state is never checked, unlike the real client, which answers
        // SERVICE_DISCONNECTED when not connected; with paid unset every flow ends as
        // USER_CANCELED.
        if (!paid) {
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
            return result(BillingResponseCode.OK);
        }
        try {
            SkuDetails skuDetails = params.zzj().get(0);
            String sku = skuDetails.getSku();
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(new Purchase(new JSONObject().put("orderId", "GPA.test-" + sku).put("packageName", activity.getPackageName())
                    .put("productId", sku).put("purchaseToken", "token-" + sku).put("purchaseState", 0).toString(), "signature"));
            owned.put(purchases.get(0), skuDetails.getType());
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result(BillingResponseCode.OK);
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        owned.forEach((purchase, type) -> {
            if (type.equals(skuType)) {
                purchases.add(purchase);
            }
        });
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), purchases);
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        // Answers OK for any params without touching owned, so those purchases still read as
        // unacknowledged on later queries, unlike Play.
        main.post(() -> ackListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK)));
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        // Every feature is reported as unsupported, whatever the real store would allow.
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        // This method and the three below throw, where the real client performs the call.
        throw new UnsupportedOperationException();
    }

    @Override
    public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params, PriceChangeConfirmationListener changeListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener purchasesListener) {
        throw new UnsupportedOperationException();
    }
}
