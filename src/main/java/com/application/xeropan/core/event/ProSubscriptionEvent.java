package com.application.xeropan.core.event;

/**
 * Sent when the user's pro status may have changed.
 */
public class ProSubscriptionEvent {

    public ProSubscriptionEvent(boolean proStatus) {
    }
}
