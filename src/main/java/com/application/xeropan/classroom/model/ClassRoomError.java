package com.application.xeropan.classroom.model;

/**
 * The body of a classroom API error answer, e.g. {"type": "ALREADY_MEMBER"}.
 */
public class ClassRoomError {

    public enum Type {
        STUDENT_LIMIT_EXCEEDED,
        ALREADY_MEMBER,
        WAITFOR_SERVICES,
        STUDENT_NOT_FOUND,
        STUDENT_NOT_FOUND_IN_CLASS,
        INVITATION_TOKEN_NOT_VALID
    }

    private Type type;

    public Type getType() {
        return type;
    }
}
