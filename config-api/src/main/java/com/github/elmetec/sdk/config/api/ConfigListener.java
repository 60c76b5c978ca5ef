/*
 * Receives add, modify and delete events for one BaseConfig subtype.
 */
package com.github.elmetec.sdk.config.api;

public interface ConfigListener<T extends BaseConfig> {

    void addConfig(T config);

    void modConfig(T oldConfig, T newConfig);

    void delConfig(T config);

}
