/*
 * Answer to a subscription check: the updated user and a transaction id, which trackIap logs last.
 */
package com.application.xeropan.models.dto;

public class SubscriptionPurchaseDTO extends ResponseDTO {

    private UserDTO user;
    private String transactionId;

    public UserDTO getUser() {
        return user;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
