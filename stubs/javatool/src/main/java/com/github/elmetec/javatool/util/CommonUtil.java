/*
 * Stand-in for the maker's javatool library, which can't be had here: only the members the SDK
 * calls.
 */
package com.github.elmetec.javatool.util;

import java.util.concurrent.TimeUnit;

public class CommonUtil {

    /**
     * Sleeps for the given time; an interrupt ends the sleep and keeps the thread's interrupt flag.
     */
    public static void sleep(TimeUnit timeUnit, long time) {
        try {
            timeUnit.sleep(time);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

}
