package com.application.xeropan.models.enums;

import com.google.gson.a.c_2;

public enum  SubscriptionState {
    @c_2("locked") LOCKED,
    @c_2("available") AVAILABLE
}
