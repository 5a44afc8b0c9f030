/*
 * Checks ClassRoomDataHolder's static cache and the AssignmentUtils lookups that read it, in one
 * test since all of it is shared state. The test fills the classroom to join, the classroom list
 * and the assignment list. It then checks lookups by id, by class code and by the
 * classmates-results setting, the mapping of assignments onto lessons, and what clear() drops and
 * keeps.
 */
package com.application.xeropan.classroom.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.application.xeropan.classroom.model.AssignmentDTO;
import com.application.xeropan.classroom.model.ClassRoom;
import com.application.xeropan.models.dto.LessonDTO;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ClassRoomDataHolderTest {

    private static final Gson GSON = new Gson();

    /**
     * Gson parses these literals with unquoted keys and single quotes because fromJson reads
     * leniently.
     */
    private static <T> T json(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    @Test
    public void assignmentsFindTheirClassroomAndLessonsThroughTheCache() {
        ClassRoom seesResults = json("{id:'c1', code:'ABC123', settings:{studentCanSeeEachOtherResults:true}}", ClassRoom.class);
        ClassRoom noSettings = json("{id:'c2', code:'XYZ999'}", ClassRoom.class);
        AssignmentDTO first = json("{id:'a1', belongsToClass:'c1', lessonId:7}", AssignmentDTO.class);
        AssignmentDTO second = json("{id:'a2', belongsToClass:'c2', lessonId:7}", AssignmentDTO.class);
        AssignmentDTO elsewhere = json("{id:'a3', belongsToClass:'c9', lessonId:8}", AssignmentDTO.class);
        ClassRoomDataHolder.setClassroomToJoin(noSettings);
        ClassRoomDataHolder.setClassRooms(Arrays.asList(seesResults, noSettings));
        ClassRoomDataHolder.setAssignmentList(Arrays.asList(first, second, elsewhere));

        assertSame(noSettings, ClassRoomDataHolder.getClassRoomById("c2"));
        assertNull(ClassRoomDataHolder.getClassRoomById(null));
        assertEquals("a1", AssignmentUtils.getSafeAssignmentId(first));
        assertNull(AssignmentUtils.getSafeAssignmentId(null));
        assertEquals("ABC123", AssignmentUtils.getSafeClassCodeFromAssignment(first));
        // a3 belongs to c9, which is not cached, so no code is found.
        assertNull(AssignmentUtils.getSafeClassCodeFromAssignment(elsewhere));
        assertTrue(AssignmentUtils.getSafeShowClassmatesResultFromAssignment(first));
        // c2 has no settings object, which reads as false.
        assertFalse(AssignmentUtils.getSafeShowClassmatesResultFromAssignment(second));

        // Each assignment goes to the first lesson with its lesson id only.
        List<LessonDTO> lessons = Arrays.asList(json("{id:7}", LessonDTO.class), json("{id:7}", LessonDTO.class), json("{id:8}", LessonDTO.class));
        ClassRoomDataHolder.setAssignmentForLessonGroups(lessons);
        // a1 and a2 both carry lesson id 7 and both land on lesson 0, which keeps a2, the later
        // one; the second lesson with id 7 gets nothing.
        assertSame(second, lessons.get(0).getAssignment());
        assertNull(lessons.get(1).getAssignment());
        assertSame(elsewhere, lessons.get(2).getAssignment());

        ClassRoomDataHolder.clear();
        // clear() drops the classrooms and assignments, so the code lookup fails, but the
        // classroom to join survives.
        assertNull(AssignmentUtils.getSafeClassCodeFromAssignment(first));
        assertNull(ClassRoomDataHolder.getAssignmentList());
        assertSame(noSettings, ClassRoomDataHolder.getClassroomToJoin());
        // An unread count arriving while no classrooms are cached changes nothing.
        ClassRoomDataHolder.setUnreadMessagesCountForClassroom("c2", 3);
    }
}
