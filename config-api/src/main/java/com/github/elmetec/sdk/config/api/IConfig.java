/*
 * Defines the config registry contract: register a BaseConfig subtype, optionally with a listener,
 * then add, modify, delete and look up its instances by class and name.
 */
package com.github.elmetec.sdk.config.api;

import com.github.elmetec.sdk.config.api.module.ConfigAddResult;
import com.github.elmetec.sdk.config.api.module.ConfigModResult;

public interface IConfig {

    <T extends BaseConfig> void register(Class<T> confClass);

    <T extends BaseConfig> void register(Class<T> confClass, ConfigListener<T> configListener);

    <T extends BaseConfig> ConfigAddResult addConfig(T config);

    <T extends BaseConfig> ConfigModResult modConfig(String oldName, T config);

    <T extends BaseConfig> ConfigModResult modConfig(T oldConfig, T newConfig);

    <T extends BaseConfig> void delConfig(Class<T> confClass, String name);

    <T extends BaseConfig> void delConfig(T config);

    <T extends BaseConfig> T getConfig(Class<T> confClass, String name);

}
