/*
 * Maps the expression status strings used in JSON to constants through @SerializedName. Each
 * constant keeps the same string in value, so getValue can send it back out.
 */
package com.application.xeropan.models.enums;

import com.google.gson.annotations.SerializedName;

public enum ExpressionStatus {
    @SerializedName("none")NONE("none"),
    @SerializedName("active")ACTIVE("active"),
    @SerializedName("passive")PASSIVE("passive"),
    @SerializedName("passive_low")PASSIVE_LOW("passive_low"),
    @SerializedName("passive_mid")PASSIVE_MID("passive_mid"),
    @SerializedName("passive_advanced")PASSIVE_ADVANCED("passive_advanced"),
    @SerializedName("passive_high")PASSIVE_HIGH("passive_high");

    private final String value;

    ExpressionStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
