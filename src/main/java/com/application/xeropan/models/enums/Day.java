/*
 * Models the seven weekdays for Gson, each carrying its lowercase wire name and a selection flag
 * that starts false.
 */
package com.application.xeropan.models.enums;

import com.google.gson.annotations.SerializedName;

public enum Day {
    @SerializedName("monday") MONDAY("monday", false),
    @SerializedName("tuesday") TUESDAY("tuesday", false),
    @SerializedName("wednesday") WEDNESDAY("wednesday", false),
    @SerializedName("thursday")THURSDAY("thursday", false),
    @SerializedName("friday")FRIDAY("friday", false),
    @SerializedName("saturday")SATURDAY("saturday", false),
    @SerializedName("sunday")SUNDAY("sunday",false);

    String dayName;
    /**
     * Enum constants are singletons, so setSelected and setDayName change the one shared instance.
     * A day selected in one place stays selected everywhere for the life of the process until it
     * is reset.
     */
    boolean selected;

    Day(String dayName, boolean selected){
        this.dayName = dayName;
        this.selected = selected;
    }

    public String getDayName() {
        return dayName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
