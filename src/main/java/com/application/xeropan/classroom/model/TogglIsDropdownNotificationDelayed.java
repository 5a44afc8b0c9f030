/*
 * Event with no fields; only its type reaches the listeners.
 */
package com.application.xeropan.classroom.model;

public class TogglIsDropdownNotificationDelayed {

    public TogglIsDropdownNotificationDelayed(boolean delayed) {
    }
}
