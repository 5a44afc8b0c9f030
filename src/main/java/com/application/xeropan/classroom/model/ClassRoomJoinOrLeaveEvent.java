package com.application.xeropan.classroom.model;

/**
 * Sent when the user joins or leaves a classroom.
 */
public class ClassRoomJoinOrLeaveEvent {

    private final boolean joined;
    private final ClassRoom classRoom;
    private final boolean left;
    private final boolean onboardingNeeded;
    private final boolean openedFromIsland;

    public ClassRoomJoinOrLeaveEvent(boolean joined, ClassRoom classRoom, boolean left, boolean onboardingNeeded, boolean openedFromIsland) {
        this.joined = joined;
        this.classRoom = classRoom;
        this.left = left;
        this.onboardingNeeded = onboardingNeeded;
        this.openedFromIsland = openedFromIsland;
    }

    public boolean isJoined() {
        return joined;
    }

    public ClassRoom getClassRoom() {
        return classRoom;
    }

    public boolean isLeft() {
        return left;
    }

    public boolean isOnboardingNeeded() {
        return onboardingNeeded;
    }

    public boolean isOpenedFromIsland() {
        return openedFromIsland;
    }
}
