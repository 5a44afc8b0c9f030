/*
 * Defines the intro screens shown before each kind of lesson. Each bundles title, description and
 * image resources with a userOptionKey string naming a per-intro "shown" option. The enum only
 * stores these values and does no lookup of its own.
 */
package com.application.xeropan.models.enums;

import com.application.xeropan.R;

public enum LessonIntroType {
    /**
     * Every constant has its own userOptionKey, while some share an image: AUDIO_INTRO reuses the
     * video image and TEACHBOT_EXPRESSION_LEARNER_INTRO reuses the expression learner image.
     */
    PRONUNCIATION_INTRO(
            R.string.pronunciation_lesson_intro_title,
            R.string.pronunciation_lesson_intro_description,
            R.drawable.ic_pronunciation_lesson_intro,
            "pronuncation_lesson_intro_shown"),
    EXPRESSION_LEARNER_INTRO(
            R.string.expression_learner_intro_title,
            R.string.expression_learner_intro_description,
            R.drawable.ic_expression_learner_intro,
            "expression_learner_intro_shown"),
    TEACHBOT_EXPRESSION_LEARNER_INTRO(
            R.string.teachbot_expression_learner_intro_title,
            R.string.teachbot_expression_learner_intro_description,
            R.drawable.ic_expression_learner_intro,
            "teachbot_expression_learner_intro_shown"),
    VIDEO_INTRO(
            R.string.video_lesson_intro_title,
            R.string.video_lesson_intro_description,
            R.drawable.ic_video_lesson_intro,
            "video_lesson_intro_shown"),
    AUDIO_INTRO(
            R.string.audio_lesson_intro_title,
            R.string.audio_lesson_intro_description,
            R.drawable.ic_video_lesson_intro,
            "audio_lesson_intro_shown"),
    GRAMMAR_INTRO(
            R.string.grammar_lesson_intro_title,
            R.string.grammar_lesson_intro_description,
            R.drawable.ic_grammar_lesson_intro,
            "grammar_lesson_intro_shown"),
    /**
     * Has its own texts and key but the same image as GRAMMAR_INTRO.
     */
    GRAMMAR_NO_CONTENT_INTRO(
            R.string.grammar_lesson_no_content_intro_title,
            R.string.grammar_lesson_no_content_intro_description,
            R.drawable.ic_grammar_lesson_intro,
            "grammar_lesson_no_content_intro_shown"),
    TEACHBOT_INTRO(
            R.string.teachbot_lesson_intro_title,
            R.string.teachbot_lesson_intro_description,
            R.drawable.ic_teachbot_intro,
            "teachbot_lesson_intro_shown"),
    CHECKPOINT_INTRO(
            R.string.checkpoint_lesson_intro_title,
            R.string.checkpoint_lesson_intro_description,
            R.drawable.ic_checkpoint_lesson_intro,
            "checkpoint_lesson_intro_shown"),
    BONUS_INTRO(
            R.string.bonus_lesson_intro_title,
            R.string.bonus_lesson_intro_description,
            R.drawable.ic_bonus_lesson_intro,
            "bonus_lesson_intro_shown"),
    DAILY_ENGLISH_INTRO(
            R.string.daily_english_lesson_intro_title,
            R.string.daily_english_lesson_intro_description,
            R.drawable.ic_daily_english_lesson_intro,
            "daily_english_lesson_intro_shown");

    private int titleRes;
    private int descriptionRes;
    private int imageRes;
    /**
     * These fields are not final and have setters that write to the single shared constant. A
     * change made through any reference is seen by every later use of that intro for the rest of
     * the process.
     */
    private String userOptionKey;

    LessonIntroType(int titleRes, int descriptionRes, int imageRes, String userOptionKey) {
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
        this.imageRes = imageRes;
        this.userOptionKey = userOptionKey;
    }

    public int getDescriptionRes() {
        return descriptionRes;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public String getUserOptionKey() {
        return userOptionKey;
    }

    /**
     * Setting a resource here changes what every later reader of this constant gets, not only the
     * current screen.
     */
    public void setDescriptionRes(int descriptionRes) {
        this.descriptionRes = descriptionRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    /**
     * After this call, later reads get the new option name; the key given to the constructor is
     * not kept.
     */
    public void setUserOptionKey(String userOptionKey) {
        this.userOptionKey = userOptionKey;
    }
}
