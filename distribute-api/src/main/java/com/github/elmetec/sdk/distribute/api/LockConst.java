/*
 * Holds the default lock timeout of 30 * 1000 = 30000 milliseconds, used by ILock's one-argument
 * requireLock.
 */
package com.github.elmetec.sdk.distribute.api;

public class LockConst {

    public static final int LOCK_TIME = 30 * 1000;

}
