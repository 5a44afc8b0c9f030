package com.application.xeropan.models.enums;

import com.google.gson.a.c_2;

public enum Day {
    @c_2("monday") MONDAY("monday", false),
    @c_2("tuesday") TUESDAY("tuesday", false),
    @c_2("wednesday") WEDNESDAY("wednesday", false),
    @c_2("thursday")THURSDAY("thursday", false),
    @c_2("friday")FRIDAY("friday", false),
    @c_2("saturday")SATURDAY("saturday", false),
    @c_2("sunday")SUNDAY("sunday",false);

    String dayName;
    /**
     * Starts false for all seven days.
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

    /**
     * Enum constants are single instances per process, so these setters change the value every
     * holder of that constant sees.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
