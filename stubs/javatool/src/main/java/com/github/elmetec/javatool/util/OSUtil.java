/*
 * Stand-in for the maker's javatool library, which can't be had here: only the members the SDK
 * calls.
 */
package com.github.elmetec.javatool.util;

import com.github.elmetec.javatool.module.OperationSystem;

public class OSUtil {

    /**
     * Detects the running system from the os.name property: MAC, WINDOWS, else LINUX.
     */
    public static OperationSystem getOS() {
        String name = System.getProperty("os.name", "").toLowerCase();
        if (name.contains("mac")) {
            return OperationSystem.MAC;
        }
        if (name.contains("windows")) {
            return OperationSystem.WINDOWS;
        }
        return OperationSystem.LINUX;
    }

}
