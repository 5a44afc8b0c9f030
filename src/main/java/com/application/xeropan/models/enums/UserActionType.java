/*
 * Action types that sendUserAction sends by name() as the "type" field.
 */
package com.application.xeropan.models.enums;

public enum UserActionType {
    USER_ACTION_OPEN_SETTINGS
}
