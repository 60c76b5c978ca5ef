/*
 * Keeps configs in memory, grouped by the exact class they were registered under and keyed by
 * name. Before storing a config, it checks the config's @Required fields by reflection. After each
 * change that takes effect, it calls that class's listener, if one is set. Every method that reads
 * or changes the maps is synchronized. The object-taking overloads of modConfig and delConfig only
 * pull out the name and class, then delegate to the synchronized methods. Listener callbacks run
 * while the monitor is held; monitors are reentrant, so a listener may call back into the service.
 */
package com.github.elmetec.sdk.config;

import com.github.elmetec.sdk.config.api.BaseConfig;
import com.github.elmetec.sdk.config.api.ConfigListener;
import com.github.elmetec.sdk.config.api.IConfig;
import com.github.elmetec.sdk.config.api.annotation.Required;
import com.github.elmetec.sdk.config.api.module.ConfigAddResult;
import com.github.elmetec.sdk.config.api.module.ConfigModResult;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * In-memory IConfig: configs kept per registered class, by name. A class's listener hears each
 * add, modify and delete that took effect.
 */
public class ConfigService implements IConfig {

    /**
     * The outer key is the exact runtime class; having a key means the class is registered. The
     * inner map goes from name to config. Because HashMap is used, one config per class may have a
     * null name.
     */
    private final Map<Class<?>, Map<String, BaseConfig>> configs = new HashMap<>();

    /**
     * Holds at most one listener per class. Registering again with a listener replaces the old
     * one. Registering without a listener leaves any existing listener in place.
     */
    private final Map<Class<?>, ConfigListener<?>> listeners = new HashMap<>();

    @Override
    public synchronized <T extends BaseConfig> void register(Class<T> confClass) {
        // putIfAbsent means registering a class a second time keeps the configs already stored for
        // it.
        configs.putIfAbsent(confClass, new HashMap<>());
    }

    @Override
    public synchronized <T extends BaseConfig> void register(Class<T> confClass, ConfigListener<T> configListener) {
        register(confClass);
        listeners.put(confClass, configListener);
    }

    @Override
    public synchronized <T extends BaseConfig> ConfigAddResult addConfig(T config) {
        // The lookup uses getClass(), so an instance of a subclass of a registered class gets
        // NOT_REGISTERED unless that subclass is registered too.
        Map<String, BaseConfig> byName = configs.get(config.getClass());
        if (byName == null) {
            return ConfigAddResult.NOT_REGISTERED;
        }
        // The checks run in order: registration, then required fields, then name. For example, an
        // unregistered Db with a null url gets NOT_REGISTERED, not REQUIRED_MISSING.
        if (!hasRequired(config)) {
            return ConfigAddResult.REQUIRED_MISSING;
        }
        if (byName.containsKey(config.getName())) {
            return ConfigAddResult.NAME_EXISTS;
        }
        byName.put(config.getName(), config);
        // The listener is called only after the config is stored, and only on SUCCESS.
        ConfigListener<T> listener = listener(config.getClass());
        if (listener != null) {
            listener.addConfig(config);
        }
        return ConfigAddResult.SUCCESS;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends BaseConfig> ConfigModResult modConfig(String oldName, T config) {
        Map<String, BaseConfig> byName = configs.get(config.getClass());
        // A missing class or a missing old name takes precedence over every other failure.
        if (byName == null || !byName.containsKey(oldName)) {
            return ConfigModResult.NOT_FOUND;
        }
        if (!hasRequired(config)) {
            return ConfigModResult.REQUIRED_MISSING;
        }
        // A rename must not replace another config of the class.
        if (!oldName.equals(config.getName()) && byName.containsKey(config.getName())) {
            return ConfigModResult.NAME_EXISTS;
        }
        // The old entry is removed before the new one is put, so a rename drops the old key.
        // Example: modConfig("a", Db "c") leaves "c" stored, not "a", and the listener gets the
        // old "a" and the new "c". When the name is unchanged, this just replaces the entry.
        T old = (T) byName.remove(oldName);
        byName.put(config.getName(), config);
        ConfigListener<T> listener = listener(config.getClass());
        if (listener != null) {
            listener.modConfig(old, config);
        }
        return ConfigModResult.SUCCESS;
    }

    @Override
    public <T extends BaseConfig> ConfigModResult modConfig(T oldConfig, T newConfig) {
        // oldConfig only supplies the name. The listener gets the object stored under that name as
        // the old value, not oldConfig itself.
        return modConfig(oldConfig.getName(), newConfig);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends BaseConfig> void delConfig(Class<T> confClass, String name) {
        Map<String, BaseConfig> byName = configs.get(confClass);
        // If the class is unregistered or the name is absent, nothing is removed and no callback
        // fires.
        T old = byName == null ? null : (T) byName.remove(name);
        ConfigListener<T> listener = listener(confClass);
        if (old != null && listener != null) {
            listener.delConfig(old);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BaseConfig> void delConfig(T config) {
        delConfig((Class<T>) config.getClass(), config.getName());
    }

    @Override
    public synchronized <T extends BaseConfig> T getConfig(Class<T> confClass, String name) {
        Map<String, BaseConfig> byName = configs.get(confClass);
        // Returns null when the class is unregistered or the name is absent.
        return byName == null ? null : confClass.cast(byName.get(name));
    }

    @SuppressWarnings("unchecked")
    private <T extends BaseConfig> ConfigListener<T> listener(Class<?> confClass) {
        // The unchecked cast relies on register tying each listener's type parameter to its class
        // key.
        return (ConfigListener<T>) listeners.get(confClass);
    }

    /**
     * Whether every field marked @Required, in the class and its superclasses, is non-null.
     */
    private static boolean hasRequired(BaseConfig config) {
        // The loop walks up to Object, so @Required fields declared in superclasses count too.
        for (Class<?> type = config.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!field.isAnnotationPresent(Required.class)) {
                    continue;
                }
                // Needed to read private or package-private fields from outside their class.
                field.setAccessible(true);
                try {
                    if (field.get(config) == null) {
                        return false;
                    }
                } catch (IllegalAccessException e) {
                    // The checked exception is wrapped in an unchecked one, so a failing check
                    // aborts the call instead of returning a result.
                    throw new IllegalStateException(e);
                }
            }
        }
        return true;
    }
}
