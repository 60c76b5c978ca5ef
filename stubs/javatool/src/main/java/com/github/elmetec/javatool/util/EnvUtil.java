/*
 * Stand-in for the maker's javatool library, which can't be had here: only the members the SDK
 * calls.
 */
package com.github.elmetec.javatool.util;

public class EnvUtil {

    /**
     * Environment variable that holds the service's name.
     */
    public static final String SERVICE_NAME = "SERVICE_NAME";

    /**
     * The service's name, read from the SERVICE_NAME environment variable; null when it is unset.
     */
    public static String getServiceName() {
        return System.getenv(SERVICE_NAME);
    }

}
