/*
 * Maps the JSON strings "locked" and "available" to the two subscription states.
 */
package com.application.xeropan.models.enums;

import com.google.gson.annotations.SerializedName;

public enum  SubscriptionState {
    @SerializedName("locked") LOCKED,
    @SerializedName("available") AVAILABLE
}
