package com.application.xeropan.models.enums;

import com.google.gson.a.c_2;

public enum ProfessorTutorialTextType {
    @c_2("0") NORMAL,
    @c_2("1") B_USER,
    @c_2("2") C_USER
}
