package com.application.xeropan.shop.helper;

public class SubscriptionTrackingHelper {

    /**
     * Where a purchase started: the shop, or a special offer made to the user.
     */
    public enum PurchaseType {
        SHOP,
        SPECIAL_OFFER
    }
}
