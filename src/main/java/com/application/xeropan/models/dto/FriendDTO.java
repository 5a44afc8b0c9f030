/*
 * Serializable, field-less type listed in LessonDTO's friends, keeping lessons serializable.
 */
package com.application.xeropan.models.dto;

import java.io.Serializable;

public class FriendDTO implements Serializable {
}
