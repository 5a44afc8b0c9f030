/*
 * Maps thematic type strings from JSON to constants through @SerializedName and keeps the same
 * string in value for getValue to return.
 */
package com.application.xeropan.models.enums;

import com.google.gson.annotations.SerializedName;

public enum ThematicType {
    @SerializedName("lesson") LESSON("lesson"),
    @SerializedName("monster_1") MONSTER_1("monster_1"),
    @SerializedName("monster_2") MONSTER_2("monster_2");

    private final String value;

    ThematicType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
