package com.application.xeropan.models.enums;

import com.google.gson.a.c_2;

public enum LessonType {
    @c_2("lesson") LESSON("lesson"),
    @c_2("expression_learner") EXPRESSION_LEARNER("expression_learner"),
    /**
     * CHAT_BOT maps to "chatbot_goal_group", not to a name derived from the constant.
     */
    @c_2("chatbot_goal_group") CHAT_BOT("chatbot_goal_group"),
    @c_2("daily_english") DAILY("daily"),
    @c_2("overall_lesson") OVERALL_LESSON("overall_lesson"),
    @c_2("grammar_overall_lesson") GRAMMAR_OVERALL_LESSON("grammar_overall_lesson"),
    @c_2("monster") MONSTER("monster"),
    @c_2("grammar") GRAMMAR("grammar"),
    @c_2("grammar_practice") GRAMMAR_PRACTICE("grammar_practice"),
    @c_2("placement_test") PLACEMENT_TEST("placement_test"),
    @c_2("lesson_expression_exercise") LESSON_EXPRESSION_EXERCISE("lesson_expression_exercise"),
    @c_2("expression_exercise") EXPRESSION_EXERCISE("expression_exercise"),
    @c_2("exercise") EXERCISE("exercise"),
    @c_2("practice_lesson") PRACTICE_LESSON("practice_lesson"),
    @c_2("bonus_lesson") BONUS_LESSON("bonus_lesson"),
    @c_2("checkpoint") CHECKPOINT("checkpoint"),
    @c_2("vocabulary_practice") VOCABULARY_PRACTICE("vocabulary_practice"),
    @c_2("onboarding_lesson") ONBOARDING_LESSON("onboarding_lesson"),
    /**
     * Uses "pronunciation_recognise_lesson" for both strings.
     */
    @c_2("pronunciation_recognise_lesson") PRONUNCIATION_LESSON("pronunciation_recognise_lesson");

    private final String value;

    LessonType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
