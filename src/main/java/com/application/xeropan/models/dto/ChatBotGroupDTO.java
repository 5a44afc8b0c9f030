/*
 * A group of chatbot lessons with a skeleton flag; clone gives a copy whose lesson list and
 * lessons are separate objects from this one's.
 */
package com.application.xeropan.models.dto;

import java.util.List;

/**
 * One group of chatbot lessons.
 */
public class ChatBotGroupDTO implements Cloneable {

    private boolean skeleton;
    private List<LessonDTO> lessons;

    @Override
    public ChatBotGroupDTO clone() throws CloneNotSupportedException {
        ChatBotGroupDTO copy = (ChatBotGroupDTO) super.clone();
        // super.clone shares the list, so this swaps in a new list of copied lessons; a null list
        // makes cloneAll throw NullPointerException.
        copy.lessons = LessonDTO.cloneAll(lessons);
        return copy;
    }

    public void setSkeleton(boolean skeleton) {
        this.skeleton = skeleton;
    }

    public List<LessonDTO> getLessons() {
        return lessons;
    }
}
