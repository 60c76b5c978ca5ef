/*
 * Logs a throwable at error level and does nothing on null, in the same way as the whenComplete
 * callbacks, where null means the command succeeded.
 */
package com.github.elmetec.sdk.redis.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LettuceUtil {

    private static final Logger log = LoggerFactory.getLogger(LettuceUtil.class);

    public static void printThrowable(Throwable throwable) {
        if (throwable != null) {
            log.error("exception happened exception is ", throwable);
        }
    }

}
