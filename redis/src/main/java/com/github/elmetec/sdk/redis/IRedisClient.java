/*
 * Defines string set, set-with-expiry and get commands for Redis, each set command in blocking and
 * asynchronous form, plus close.
 */
package com.github.elmetec.sdk.redis;

import java.io.Closeable;

public interface IRedisClient extends Closeable {

    void set(String key, String value);

    void setAsync(String key, String value);

    void setex(String key, long seconds, String value);

    void setexAsync(String key, long seconds, String value);

    String get(String key);

}
