package com.application.xeropan.models.dto;

import java.util.List;

/**
 * The grammar lessons of one level, or of a search (then built from the results).
 */
public class GrammarsDTO implements Cloneable {

    private int level;
    private boolean skeleton;
    private List<LessonDTO> lessons;

    public GrammarsDTO(List<LessonDTO> lessons) {
        this.lessons = lessons;
    }

    /**
     * Copies the lesson list and each lesson, so that a subscriber may change its copy.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        GrammarsDTO copy = (GrammarsDTO) super.clone();
        copy.lessons = LessonDTO.cloneAll(lessons);
        return copy;
    }

    public int getLevel() {
        return level;
    }

    public boolean isSkeleton() {
        return skeleton;
    }

    public void setSkeleton(boolean skeleton) {
        this.skeleton = skeleton;
    }

    public List<LessonDTO> getLessons() {
        return lessons;
    }

    public void setLessons(List<LessonDTO> lessons) {
        this.lessons = lessons;
    }
}
