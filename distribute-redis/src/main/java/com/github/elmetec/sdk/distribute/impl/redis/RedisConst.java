/*
 * Holds one shared string constant for the Redis-based distribution code.
 */
package com.github.elmetec.sdk.distribute.impl.redis;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class RedisConst {

    public static final String DUMMY = "1";

}
