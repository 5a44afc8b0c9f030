/*
 * Answer to a profile deletion: ResponseDTO's validity fields plus a success flag.
 */
package com.application.xeropan.models.dto;

public class DeleteProfileResponseDTO extends ResponseDTO {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
