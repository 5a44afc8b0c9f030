/*
 * Stateless event; listeners learn only that an instance was posted.
 */
package com.application.xeropan.classroom.model;

public class InterestsSavedEvent {
}
