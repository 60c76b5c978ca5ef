package com.github.elmetec.sdk.distribute.api;

public interface ILock {

    /**
     * Acquires the lock for the scene with the default LOCK_TIME timeout and returns the lock
     * value that releaseLock expects.
     */
    default String requireLock(String scene) throws Exception {
        return requireLock(scene, LockConst.LOCK_TIME);
    }

    /**
     * Returns a lock value that releaseLock expects together with the same key.
     */
    String requireLock(String key, long timeoutMs) throws Exception;

    void releaseLock(String key, String lockValue) throws Exception;

}
