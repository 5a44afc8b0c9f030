/*
 * An in-app notification holding an icon name, a title and a description. All three fields are
 * final with no setters, so each instance is fixed once it is built.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.models.enums.NotificationType;

/**
 * One in-app notification: the drawable named by iconName, a title and a description.
 */
public class NotificationDTO {

    private final String iconName;
    private final String title;
    private final String description;

    public NotificationDTO(NotificationType type, String iconName, String title, String description) {
        this.iconName = iconName;
        this.title = title;
        this.description = description;
    }

    public String getIconName() {
        return iconName;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
