/*
 * Wraps a Google Play Billing client for one activity. The constructor connects, and connection
 * state, errors, purchases and cancellations all reach one BillingUpdatesListener.
 * startPurchaseFlow stores the product and its details, and onPurchasesUpdated later hands them
 * back with each purchased item. SKU queries, cached subscription queries and acknowledgements go
 * straight to the client and answer the caller's own listeners. The response code field holds the
 * last connection result and is reset to disconnected on disconnect or destroy.
 */
package com.application.xeropan.shop.logic;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.application.xeropan.models.dto.ProductInfoDTO;

import java.util.List;

/**
 * Connects to Google Play Billing when created, and hands its answers to the listener.
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * The single receiver for this manager's connection, error, purchase and cancellation
     * outcomes.
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConnectionStateChange(boolean readyState);

        void onError(int code);

        void onProductPurchased(Purchase purchase, ProductInfoDTO productInfoDTO, SkuDetails skuDetails);

        void onPurchaseCancelled(boolean isUserCancelled);
    }

    private final Activity activity;
    private final BillingUpdatesListener listener;
    private BillingClient billingClient;
    /**
     * Starts as disconnected, so getBillingClientResponseCode reports no connection until setup
     * answers.
     */
    private int billingClientResponseCode = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
    /**
     * Set by startPurchaseFlow and read by onPurchasesUpdated; each new flow overwrites it.
     */
    private ProductInfoDTO productInFlow;
    private SkuDetails skuDetailsInFlow;

    public BillingManager(Activity activity, BillingUpdatesListener listener) {
        this.activity = activity;
        this.listener = listener;
        // enablePendingPurchases lets the client report purchases that still await payment. Since
        // this manager is the purchases listener, every purchase result comes to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                billingClientResponseCode = billingResult.getResponseCode();
                // Readiness is reported first, then either setup finished or the error code, so
                // the listener always sees the state before the outcome.
                listener.onConnectionStateChange(billingClientResponseCode == BillingClient.BillingResponseCode.OK);
                if (billingClientResponseCode == BillingClient.BillingResponseCode.OK) {
                    listener.onBillingClientSetupFinished();
                } else {
                    listener.onError(billingClientResponseCode);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only marks the manager as disconnected; nothing here starts a new connection.
                billingClientResponseCode = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
                listener.onConnectionStateChange(false);
            }
        });
    }

    public void querySkuDetailsAsync(String skuType, List<String> skus, SkuDetailsResponseListener skuDetailsResponseListener) {
        // The answer goes straight to the caller's listener, not to BillingUpdatesListener.
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build(), skuDetailsResponseListener);
    }

    /**
     * The subscriptions that the Play Store has on record for this account.
     */
    public Purchase.PurchasesResult queryCachedPurchase() {
        // A synchronous query of the client's local record, limited to subscriptions; one-time
        // products are not included.
        return billingClient.queryPurchases(BillingClient.SkuType.SUBS);
    }

    public int getBillingClientResponseCode() {
        return billingClientResponseCode;
    }

    public void destroy() {
        billingClient.endConnection();
        // Reset after ending the connection, so the stored code no longer reads OK.
        billingClientResponseCode = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
    }

    public void acknowledgePurchase(Purchase purchase, AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener) {
        // Acknowledges by purchase token alone; the result goes to the caller's listener.
        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                acknowledgePurchaseResponseListener);
    }

    /**
     * Opens the Play Store's purchase screen; its answer comes to onPurchasesUpdated.
     */
    public void startPurchaseFlow(SkuDetails skuDetails, ProductInfoDTO productInfoDTO) {
        // Stored before launching, so they are already in place when the answer reaches
        // onPurchasesUpdated.
        productInFlow = productInfoDTO;
        skuDetailsInFlow = skuDetails;
        BillingResult result = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
        // Only a failed launch is reported here. The outcome of a flow that did launch comes later
        // through onPurchasesUpdated.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            listener.onError(result.getResponseCode());
        }
    }

    /**
     * Purchased items go on for verification; a purchase that is still pending waits for the next
     * update; anything else counts as cancelled.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // An OK result with a null list falls into the cancelled branch.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // Every purchased item in one update is passed with the same stored product
                    // and details, those of the last flow started.
                    listener.onProductPurchased(purchase, productInFlow, skuDetailsInFlow);
                }
            }
        } else {
            // isUserCancelled is true only for USER_CANCELED. Any other failure code reports
            // false.
            listener.onPurchaseCancelled(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED);
        }
    }
}
