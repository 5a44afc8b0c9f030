package com.application.xeropan.classroom.model;

public class TogglIsDropdownNotificationDelayed {

    private final boolean delayed;

    public TogglIsDropdownNotificationDelayed(boolean delayed) {
        this.delayed = delayed;
    }
}
