package com.application.xeropan.models.dto;

import java.util.HashMap;

/**
 * The user's server-side options, keyed as setOption sends them ("rating_complete", ...), values
 * "true" or "false".
 */
public class OptionsDTO extends ResponseDTO {

    private HashMap<String, String> option;

    public boolean isEnabled(String key) {
        return option != null && Boolean.parseBoolean(option.get(key));
    }
}
