/*
 * Event carrying a classroom id, fixed at construction and read by getClassId.
 */
package com.application.xeropan.classroom.model;

public class StudentLimitExceededEvent {

    private final String classId;

    public StudentLimitExceededEvent(String classId) {
        this.classId = classId;
    }

    public String getClassId() {
        return classId;
    }
}
