/*
 * Gives each subscription event an empty default body. A screen subclasses it and overrides only
 * the events it handles; any event it does not override is ignored.
 */
package com.application.xeropan.shop.logic;

/**
 * What a screen hears from SubscriptionComponent; it overrides the calls it needs.
 */
public class SubscriptionManagerAdapter {

    public void onCloseDialog(boolean onSuccessfulPayment) {
    }

    public void onSuccessfulPaymentDialogOkClicked() {
    }

    public void onSuccessfulPaymentDialogCancelClicked() {
    }

    public void userRefreshedAfterSuccessfulPayment() {
    }

    public void doOnBillingClientSetupFinished() {
    }

    public void doOnPlayServiceError(int code) {
    }

    public void setScreenEnabled(boolean enabled) {
    }

    public void doOnPurchaseCancelled(boolean isUserCancelled) {
    }

    public void onUnSuccessfulPaymentDialogClosed() {
    }
}
