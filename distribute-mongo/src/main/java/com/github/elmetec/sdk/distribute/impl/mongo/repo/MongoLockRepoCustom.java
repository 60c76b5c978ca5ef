package com.github.elmetec.sdk.distribute.impl.mongo.repo;

/**
 * Custom update mixed into MongoLockRepo.
 */
public interface MongoLockRepoCustom {

    /**
     * Returns whether a lock matching scene and oldId was replaced.
     */
    boolean findAndModify(String scene, String oldId, String uniqId, long expireTime);
}
