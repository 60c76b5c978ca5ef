/*
 * Declares the lock insert that JpaLockRepo gains beyond derived queries.
 */
package com.github.elmetec.sdk.distribute.impl.jpa.repo;

public interface JpaLockRepoCustom {

    void insert(String scene, String uniqId, long expireTime);

}
