package com.application.xeropan.models.dto;

/**
 * What the Play Store says of a purchase, for the server to check it with Google.
 */
public class PaymentTokenDTO {

    private final String orderId;
    private final String packageName;
    private final String productId;
    private final String purchaseToken;
    private final String signature;

    public PaymentTokenDTO(String orderId, String packageName, String productId, String purchaseToken, String signature) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.signature = signature;
    }
}
