/*
 * Writes analytics events to the Android log, each as one line of text under the tag
 * AnalyticsManager. trackEvent formats a CTAEvent together with its optional category and label.
 * trackIap builds a purchase line from the server's product info, the store's SkuDetails and the
 * verification answer. The class is an AndroidAnnotations singleton bean.
 */
package com.application.xeropan.net;

import android.util.Log;

import com.android.billingclient.api.SkuDetails;
import com.application.xeropan.models.dto.ProductInfoDTO;
import com.application.xeropan.models.dto.SubscriptionPurchaseDTO;

import org.androidannotations.annotations.EBean;

/**
 * Tracks call-to-action events: each is logged.
 */
@EBean(scope = EBean.Scope.Singleton)
public class AnalyticsManager {

    public enum CTAEvent {
        SETTINGS_CHANGED,
        CLASSROOM_JOIN_CLASS,
        DELETE_PROFILE,
        CLASSROOM_JOIN,
        SUCCESSFUL_PRO_PURCHASE,
        PLAN_IN_CART,
        TRIAL_SUBSCRIPTION,
        SPECIAL_OFFER;

        /**
         * Enum constants exist once per process, so these values stay set between calls. After
         * DELETE_PROFILE.setLabel("x"), every later trackEvent(DELETE_PROFILE) logs
         * "DELETE_PROFILE x" until the label is set again.
         */
        private String category;
        private String label;

        public CTAEvent setCategory(String category) {
            this.category = category;
            return this;
        }

        public CTAEvent setLabel(String label) {
            this.label = label;
            return this;
        }
    }

    /**
     * Records the event as "NAME category label", leaving out what is not set.
     */
    public void trackEvent(CTAEvent event) {
        // CLASSROOM_JOIN with category "shop" and no label yields "CLASSROOM_JOIN shop"; with
        // neither set, only the name is logged.
        String entry = event.name() + (event.category != null ? " " + event.category : "") + (event.label != null ? " " + event.label : "");
        Log.i("AnalyticsManager", entry);
    }

    /**
     * Records an in-app purchase as "IAP analyticKey productId price currency transactionId".
     */
    public void trackIap(ProductInfoDTO productInfoDTO, SkuDetails skuDetails, SubscriptionPurchaseDTO purchase) {
        // Micros are divided by 1,000,000 as a double, so 4990000 becomes 4.99. A null argument
        // throws NullPointerException.
        String entry = "IAP " + productInfoDTO.getAnalyticKey() + " " + skuDetails.getSku() + " " + skuDetails.getPriceAmountMicros() / 1000000d
                + " " + skuDetails.getPriceCurrencyCode() + " " + purchase.getTransactionId();
        Log.i("AnalyticsManager", entry);
    }
}
