package com.application.xeropan.models.dto;

/**
 * What every answer of the app's REST API carries: whether it is valid and, if not, why.
 */
public class ResponseDTO {

    private boolean valid;
    private String errorMessage;

    public boolean isValid() {
        return valid;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
