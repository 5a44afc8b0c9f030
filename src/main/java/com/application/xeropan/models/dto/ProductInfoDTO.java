/*
 * A store product as the server describes it: its Play Store id, whether it is a subscription, a
 * best deal or has a trial, the id of its discounted variant and an analytics key. UserDTO holds
 * it both as the best-deal product and as the product behind a payment.
 */
package com.application.xeropan.models.dto;

import java.io.Serializable;

public class ProductInfoDTO implements Serializable {

    private String playStoreId;
    private boolean subscription;
    private boolean bestDeal;
    private String discountedProductId;
    private String analyticKey;
    private boolean trialPeriod;

    public String getPlayStoreId() {
        return playStoreId;
    }

    public boolean isSubscription() {
        return subscription;
    }

    public boolean isBestDeal() {
        return bestDeal;
    }

    public String getDiscountedProductId() {
        return discountedProductId;
    }

    /**
     * AnalyticsManager.trackIap writes this as the second word of its purchase line.
     */
    public String getAnalyticKey() {
        return analyticKey;
    }

    public boolean hasTrialPeriod() {
        return trialPeriod;
    }
}
