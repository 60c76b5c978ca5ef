package com.github.elmetec.sdk.config.api.module;

/**
 * What IConfig.modConfig answers: success, or why the config was not changed.
 */
public enum ConfigModResult {

    SUCCESS,

    /**
     * The class is unregistered or has no config under the old name.
     */
    NOT_FOUND,

    NAME_EXISTS,

    REQUIRED_MISSING

}
