package com.github.elmetec.sdk.config.api;

import lombok.Data;

/**
 * Base of every config type; IConfig looks a config up by its class plus this name.
 */
@Data
public class BaseConfig {

    /**
     * Key within one class's configs; configs of different classes may share a name.
     */
    private String name;

}
