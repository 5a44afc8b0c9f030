/*
 * Maps the lesson type strings in JSON to constants through @SerializedName. Each constant also
 * keeps a separate value string, which getValue returns.
 */
package com.application.xeropan.models.enums;

import com.google.gson.annotations.SerializedName;

public enum LessonType {
    @SerializedName("lesson") LESSON("lesson"),
    @SerializedName("expression_learner") EXPRESSION_LEARNER("expression_learner"),
    /**
     * The constant name and the wire string differ here, as with PRONUNCIATION_LESSON, so match on
     * the string, not the name.
     */
    @SerializedName("chatbot_goal_group") CHAT_BOT("chatbot_goal_group"),
    /**
     * DAILY is the one constant whose value differs from its JSON name. Gson reads and writes
     * "daily_english", while getValue returns "daily", so the two strings cannot be used
     * interchangeably.
     */
    @SerializedName("daily_english") DAILY("daily"),
    @SerializedName("overall_lesson") OVERALL_LESSON("overall_lesson"),
    @SerializedName("grammar_overall_lesson") GRAMMAR_OVERALL_LESSON("grammar_overall_lesson"),
    @SerializedName("monster") MONSTER("monster"),
    @SerializedName("grammar") GRAMMAR("grammar"),
    @SerializedName("grammar_practice") GRAMMAR_PRACTICE("grammar_practice"),
    @SerializedName("placement_test") PLACEMENT_TEST("placement_test"),
    @SerializedName("lesson_expression_exercise") LESSON_EXPRESSION_EXERCISE("lesson_expression_exercise"),
    @SerializedName("expression_exercise") EXPRESSION_EXERCISE("expression_exercise"),
    @SerializedName("exercise") EXERCISE("exercise"),
    @SerializedName("practice_lesson") PRACTICE_LESSON("practice_lesson"),
    @SerializedName("bonus_lesson") BONUS_LESSON("bonus_lesson"),
    @SerializedName("checkpoint") CHECKPOINT("checkpoint"),
    @SerializedName("vocabulary_practice") VOCABULARY_PRACTICE("vocabulary_practice"),
    @SerializedName("onboarding_lesson") ONBOARDING_LESSON("onboarding_lesson"),
    @SerializedName("pronunciation_recognise_lesson") PRONUNCIATION_LESSON("pronunciation_recognise_lesson");

    private final String value;

    LessonType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
