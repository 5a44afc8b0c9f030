/*
 * Null-tolerant lookups on an assignment: each static method returns null or false instead of
 * throwing when the assignment, its class id, the cached classroom or its settings is missing. The
 * class-based lookups resolve the assignment's class id through ClassRoomDataHolder, so they only
 * find a classroom after that holder's list has been set and before it is cleared.
 */
package com.application.xeropan.classroom.utils;

import com.application.xeropan.classroom.model.AssignmentDTO;
import com.application.xeropan.classroom.model.ClassRoom;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class AssignmentUtils {

    public static String getSafeAssignmentId(AssignmentDTO assignmentDTO) {
        if (assignmentDTO == null) {
            return null;
        }
        return assignmentDTO.getId();
    }

    public static String getSafeClassCodeFromAssignment(AssignmentDTO assignmentDTO) {
        if (assignmentDTO == null || assignmentDTO.getBelongsToClass() == null) {
            return null;
        }
        // Yields null when the holder's list is not loaded or holds no classroom with this id.
        ClassRoom classRoom = ClassRoomDataHolder.getClassRoomById(assignmentDTO.getBelongsToClass());
        if (classRoom != null) {
            return classRoom.getCode();
        } else {
            return null;
        }
    }

    public static boolean getSafeShowClassmatesResultFromAssignment(AssignmentDTO assignmentDTO) {
        if (assignmentDTO == null || assignmentDTO.getBelongsToClass() == null) {
            return false;
        }

        ClassRoom classRoom = ClassRoomDataHolder.getClassRoomById(assignmentDTO.getBelongsToClass());
        // Settings may be absent, so the result falls back to false and classmates' results stay
        // hidden.
        if (classRoom != null && classRoom.getSettings() != null) {
            return classRoom.getSettings().isStudentCanSeeEachOtherResults();
        } else {
            return false;
        }
    }
}
