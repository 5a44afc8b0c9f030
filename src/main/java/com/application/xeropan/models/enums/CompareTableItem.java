/*
 * Lists the rows of a base-versus-pro feature comparison. Each row pairs a string resource for its
 * label with flags for whether the feature is available in the base version and in the pro
 * version.
 */
package com.application.xeropan.models.enums;

import com.application.xeropan.R;

public enum CompareTableItem {
    /**
     * Only the first three rows are enabled in the base version, and every row is enabled in pro.
     * A table built from values() therefore shows three shared rows followed by eight pro-only
     * ones.
     */
    VIDEO_LESSONS_ITEM(R.string.compare_table_video_lessons_title, true, true),
    PRACTICE_EXPRESSIONS_ITEM(R.string.compare_table_pracetice_expressions_title, true, true),
    PLACEMENT_TEST_ITEM(R.string.compare_table_placement_test_title, true, true),
    SPEAK_EXERCISE_ITEM(R.string.compare_table_speak_exercise_title, false, true),
    GRAMMAR_ITEM(R.string.compare_table_grammars_title, false, true),
    MINI_GRAMMAR_ITEM(R.string.compare_mini_grammar_title, false, true),
    PRONUNCIATION_ITEM(R.string.compare_pronunciation_title, false, true),
    EXPRESSION_CATEGORY_ITEM(R.string.compare_table_expression_category_title, false, true),
    FAVORITE_WORDS_ITEM(R.string.compare_table_favorite_words_title, false, true),
    CATALOGUE_LESSONS_ITEM(R.string.compare_table_catalogue_lessons_title, false, true),
    NO_ADS_ITEM(R.string.compare_table_no_ads_title, false, true);

    /**
     * Holds an Android string resource id, not text; callers resolve it against a Context.
     */
    private int textResource;
    private boolean enableInBaseVersion;
    private boolean enableInProVersion;

    CompareTableItem(int textResource, boolean enableInBaseVersion, boolean enableInProVersion) {
        this.textResource = textResource;
        this.enableInBaseVersion = enableInBaseVersion;
        this.enableInProVersion = enableInProVersion;
    }

    public boolean isEnableInBaseVersion() {
        return enableInBaseVersion;
    }

    public boolean isEnableInProVersion() {
        return enableInProVersion;
    }

    public int getTextResource() {
        return textResource;
    }
}
