package com.github.elmetec.sdk.distribute.impl.mongo.repo;

/**
 * Custom update mixed into MongoLockRepo.
 */
public interface MongoLockRepoCustom {

    void findAndModify(String scene, String oldId, String uniqId, long expireTime);
}
