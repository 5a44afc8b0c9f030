package com.application.xeropan.models.enums;

/**
 * The learning goal a user chooses; settings keep its ordinal.
 */
public enum Goal {
    SKIP
}
