package com.application.xeropan.core.event;

/**
 * Sent when the user's pro status may have changed; carries the new status.
 */
public class ProSubscriptionEvent {

    private final boolean proStatus;

    public ProSubscriptionEvent(boolean proStatus) {
        this.proStatus = proStatus;
    }
}
