package com.github.elmetec.sdk.config.api.module;

/**
 * What IConfig.addConfig answers: success, or why the config was not added.
 */
public enum ConfigAddResult {

    SUCCESS,

    /**
     * The config's exact class was never registered.
     */
    NOT_REGISTERED,

    NAME_EXISTS,

    REQUIRED_MISSING

}
