/*
 * Process-wide static cache of the loaded classrooms, the assignments and the classroom picked for
 * joining; every field is static, so all callers share one copy. Setters store lists by reference,
 * getters return them as stored, and lookups walk the classroom list in order. clear() sets the
 * classroom and assignment lists to null but keeps the classroom to join, so after it
 * getClassRoomById returns null and the unread-count update does nothing until setClassRooms is
 * called again.
 */
package com.application.xeropan.classroom.utils;

import com.application.xeropan.classroom.model.AssignmentDTO;
import com.application.xeropan.classroom.model.ClassRoom;
import com.application.xeropan.models.dto.LessonDTO;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class ClassRoomDataHolder {

    private static List<ClassRoom> classRooms;

    private static ClassRoom joinedClassroom;
    private static List<AssignmentDTO> assignmentList;

    public static void clear() {
        ClassRoomDataHolder.classRooms = null;
        ClassRoomDataHolder.assignmentList = null;
    }

    public static List<AssignmentDTO> getAssignmentList() {
        return assignmentList;
    }

    public static ClassRoom getClassRoomById(String id) {
        // The list is null before loading and after clear()
        if (classRooms == null) {
            return null;
        }
        for (ClassRoom classRoom : classRooms) {
            // Linear scan in which the first classroom with an equal id wins.
            if (classRoom.getId().equals(id)) {
                return classRoom;
            }
        }
        return null;
    }

    public static List<ClassRoom> getClassRooms() {
        return classRooms;
    }

    public static ClassRoom getClassroomToJoin() {
        return joinedClassroom;
    }

    public static void setAssignmentForLessonGroups(List<LessonDTO> lessonsGroupedByCategory) {
        // Does nothing when no assignments are loaded. Otherwise each assignment is attached to
        // the first lesson whose id matches its lesson id, and a later assignment for the same
        // lesson replaces an earlier one; for example, two assignments for lesson 5 leave the
        // second on that lesson.
        if (assignmentList != null && !assignmentList.isEmpty()) {
            for (AssignmentDTO assignmentDTO : assignmentList) {
                for (LessonDTO lesson : lessonsGroupedByCategory) {
                    if (assignmentDTO.getLessonId() == lesson.getId()) {
                        lesson.setAssignment(assignmentDTO);
                        break;
                    }
                }
            }
        }
    }

    public static void setAssignmentList(List<AssignmentDTO> assignmentList) {
        ClassRoomDataHolder.assignmentList = assignmentList;
    }

    public static void setClassRooms(List<ClassRoom> classRooms) {
        ClassRoomDataHolder.classRooms = classRooms;
    }

    public static void setClassroomToJoin(ClassRoom classroomToJoin) {
        joinedClassroom = classroomToJoin;
    }

    public static void setUnreadMessagesCountForClassroom(String classId, int messages) {
        // The list is null before loading and after clear()
        if (classRooms == null) {
            return;
        }
        // Unlike getClassRoomById, the loop does not stop at a match, so every classroom with this
        // id gets the count.
        for (ClassRoom classRoom : classRooms) {
            if (classRoom.getId().equals(classId)) {
                classRoom.setUnreadMessages(messages);
            }
        }
    }
}
