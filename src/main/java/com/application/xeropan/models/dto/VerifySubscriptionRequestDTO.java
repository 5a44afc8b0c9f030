/*
 * Request body for subscription verification: a final payment token set at construction, and a
 * currency, price and purchase type filled in by setters.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.shop.helper.SubscriptionTrackingHelper;

/**
 * The purchase that WebServerService.verifySubscription sends to the server.
 */
public class VerifySubscriptionRequestDTO {

    private final PaymentTokenDTO paymentToken;
    private String currency;
    /**
     * Boxed, so it stays null until setPrice runs. setPrice takes a primitive and autoboxes it, so
     * once set the price can't be cleared back to null.
     */
    private Double price;
    private SubscriptionTrackingHelper.PurchaseType purchaseType;

    public VerifySubscriptionRequestDTO(PaymentTokenDTO paymentToken) {
        this.paymentToken = paymentToken;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPurchaseType(SubscriptionTrackingHelper.PurchaseType purchaseType) {
        this.purchaseType = purchaseType;
    }
}
