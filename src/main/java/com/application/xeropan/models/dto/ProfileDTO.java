/*
 * Profile answer: a UserDTO plus ResponseDTO's validity fields.
 */
package com.application.xeropan.models.dto;

public class ProfileDTO extends ResponseDTO {

    private UserDTO user;

    public UserDTO getUser() {
        return user;
    }
}
