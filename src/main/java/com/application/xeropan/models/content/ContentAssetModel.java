package com.application.xeropan.models.content;

/**
 * A video asset of a lesson's content: a YouTube clip from startTime to endTime (seconds; an end
 * time of 0 plays to the end).
 */
public class ContentAssetModel {

    private String youtubeVideoId;
    private float startTime;
    private float endTime;

    public String getYoutubeVideoId() {
        return youtubeVideoId;
    }

    public float getStartTime() {
        return startTime;
    }

    public float getEndTime() {
        return endTime;
    }
}
