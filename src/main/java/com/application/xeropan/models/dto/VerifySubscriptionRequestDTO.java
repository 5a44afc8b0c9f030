package com.application.xeropan.models.dto;

/**
 * The purchase that WebServerService.verifySubscription sends to the server.
 */
public class VerifySubscriptionRequestDTO {
}
