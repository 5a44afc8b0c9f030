package com.application.xeropan.classroom.model;

import java.io.Serializable;

/**
 * A lesson set as homework in the classroom with the id belongsToClass.
 */
public class AssignmentDTO implements Serializable {

    private String id;
    private String belongsToClass;
    private int lessonId;

    public String getId() {
        return id;
    }

    public String getBelongsToClass() {
        return belongsToClass;
    }

    public int getLessonId() {
        return lessonId;
    }
}
