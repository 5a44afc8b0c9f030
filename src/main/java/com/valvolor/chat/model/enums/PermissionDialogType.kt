/*
 * The kind that each picker hands to the permission dialog.
 */
package com.valvolor.chat.model.enums

enum class PermissionDialogType {
    CAMERA,
    GALLERY,
    FILES
}
