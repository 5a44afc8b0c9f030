/*
 * Reads and writes typed values in the private "settings" SharedPreferences file, with one fixed
 * key per setting. Each getter returns its own default while its key has never been written. Every
 * setter goes through one of the two put overloads, which apply their edits. As a result, a read
 * right after a write in the same process sees the new value, while the disk write happens later
 * in the background.
 */
package com.application.xeropan.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's local settings; options the server also keeps have its option names as keys.
 */
public class AppSettings {

    /**
     * getApiUrl returns this until setApiUrl stores another value.
     */
    public static final String DEFAULT_API_URL = "http://127.0.0.1:8080";

    private final SharedPreferences preferences;

    AppSettings(Context context) {
        // MODE_PRIVATE limits the file to this app.
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public String getApiUrl() {
        return preferences.getString("api_url", DEFAULT_API_URL);
    }

    public void setApiUrl(String apiUrl) {
        // Passing null removes the key, after which getApiUrl returns DEFAULT_API_URL again.
        put("api_url", apiUrl);
    }

    public boolean getLessonSoundsEnabled() {
        // Defaults to true, so lesson sounds stay on until the key is written.
        return preferences.getBoolean("lesson_sounds", true);
    }

    public void setLessonSoundsEnabled(boolean enabled) {
        put("lesson_sounds", enabled);
    }

    public boolean isSlowSoundPlayEnabled() {
        return preferences.getBoolean("slow_audio", false);
    }

    public void setSlowSoundPlayEnabled(boolean enabled) {
        put("slow_audio", enabled);
    }

    public boolean isTestMotivationEnabled() {
        return preferences.getBoolean("motivation", true);
    }

    public void setTestMotivationEnabled(boolean enabled) {
        put("motivation", enabled);
    }

    public boolean isOptionalAdaptiveTestingEnabled() {
        return preferences.getBoolean("optional_adaptive_testing", false);
    }

    public void setOptionalAdaptiveTestingEnabled(boolean enabled) {
        put("optional_adaptive_testing", enabled);
    }

    public boolean IsSurveyCompleted() {
        return preferences.getBoolean("survey_complete", false);
    }

    public void setSurveyCompleted(boolean completed) {
        put("survey_complete", completed);
    }

    public boolean IsRatingCompleted() {
        return preferences.getBoolean("rating_complete", false);
    }

    public void setRatingCompleted(boolean completed) {
        put("rating_complete", completed);
    }

    public boolean isFacebookShareCompleted() {
        return preferences.getBoolean("settings_facebook_share", false);
    }

    public void setFacebookShareCompleted(boolean completed) {
        put("settings_facebook_share", completed);
    }

    public boolean IsUserLikedOnFacebook() {
        return preferences.getBoolean("facebook_liked", false);
    }

    public void setUserLikedOnFacebook(boolean liked) {
        put("facebook_liked", liked);
    }

    public void setJoinBetaTesterCompleted(boolean completed) {
        put("join_beta_tester_complete", completed);
    }

    public void setPracticeReminderEnabled(boolean enabled) {
        put("practice_reminder", enabled);
    }

    public void setFollowerNotificationEnabled(boolean enabled) {
        put("follower_notifications_enabled", enabled);
    }

    /**
     * The ordinal of the learning goal the user chose; -1 before any choice.
     */
    public int getChosenGoal() {
        return preferences.getInt("chosen_goal", -1);
    }

    public boolean isClassroomInterestChooserShown() {
        return preferences.getBoolean("classroom_interest_chooser_shown", false);
    }

    public void setEmail(String email) {
        put("email", email);
    }

    public void setInvitationCode(String invitationCode) {
        put("invitation_code", invitationCode);
    }

    public void setClassRoomCode(String classRoomCode) {
        put("classroom_code", classRoomCode);
    }

    private void put(String key, String value) {
        // putString with a null value removes the key instead of storing null; the same holds for
        // setEmail, setInvitationCode and setClassRoomCode.
        preferences.edit().putString(key, value).apply();
    }

    private void put(String key, boolean value) {
        // Each call opens and applies its own editor, so setting several values performs one apply
        // per value.
        preferences.edit().putBoolean(key, value).apply();
    }
}
