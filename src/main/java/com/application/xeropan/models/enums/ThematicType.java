package com.application.xeropan.models.enums;

import com.google.gson.a.c_2;

public enum ThematicType {
    @c_2("lesson") LESSON("lesson"),
    @c_2("monster_1") MONSTER_1("monster_1"),
    @c_2("monster_2") MONSTER_2("monster_2");

    private final String value;

    ThematicType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
