package com.application.xeropan.classroom.model;

/**
 * Sent when the user joins or leaves a classroom.
 */
public class ClassRoomJoinOrLeaveEvent {

    private final boolean joined;
    private final ClassRoom classRoom;

    public ClassRoomJoinOrLeaveEvent(boolean joined, ClassRoom classRoom, boolean left, boolean onboardingNeeded, boolean openedFromIsland) {
        this.joined = joined;
        this.classRoom = classRoom;
    }
}
