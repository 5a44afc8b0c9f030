/*
 * Data holder whose getters only read; unreadMessages is the one field with a setter. Teacher and
 * Settings are Serializable too, because Java serialization of a ClassRoom also writes its teacher
 * and settings fields and throws NotSerializableException for a non-serializable one.
 */
package com.application.xeropan.classroom.model;

import java.io.Serializable;

/**
 * A classroom as the classroom API sends it; Serializable so that it can travel as an intent extra.
 */
public class ClassRoom implements Serializable {

    private String id;
    private String code;
    private String name;
    private String chatRoomId;
    private int unreadMessages;
    private Teacher teacher;
    private Settings settings;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setUnreadMessages(int unreadMessages) {
        this.unreadMessages = unreadMessages;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * Nested types are static, so they hold no reference to a ClassRoom and serialize on their
     * own.
     */
    public static class Teacher implements Serializable {
        private String fullName;
        private String profileImageUrl;

        public String getFullName() {
            return fullName;
        }

        public String getProfileImageUrl() {
            return profileImageUrl;
        }
    }

    /**
     * Both visibility flags start false, as Java booleans do, until a value is written into them.
     */
    public static class Settings implements Serializable {
        private boolean studentCanSeeLeaderboard;
        private boolean studentCanSeeEachOtherResults;

        public boolean isStudentCanSeeLeaderboard() {
            return studentCanSeeLeaderboard;
        }

        public boolean isStudentCanSeeEachOtherResults() {
            return studentCanSeeEachOtherResults;
        }
    }
}
