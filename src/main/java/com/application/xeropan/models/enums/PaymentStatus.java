/*
 * Lesson payment status; AVAILABLE is its only constant, and LessonDTO stores one.
 */
package com.application.xeropan.models.enums;

public enum PaymentStatus {
    AVAILABLE
}
