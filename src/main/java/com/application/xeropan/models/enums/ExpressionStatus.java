package com.application.xeropan.models.enums;

import com.google.gson.a.c_2;

public enum ExpressionStatus {
    @c_2("none")NONE("none"),
    @c_2("active")ACTIVE("active"),
    @c_2("passive")PASSIVE("passive"),
    @c_2("passive_low")PASSIVE_LOW("passive_low"),
    @c_2("passive_mid")PASSIVE_MID("passive_mid"),
    @c_2("passive_advanced")PASSIVE_ADVANCED("passive_advanced"),
    @c_2("passive_high")PASSIVE_HIGH("passive_high");

    private final String value;

    ExpressionStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
