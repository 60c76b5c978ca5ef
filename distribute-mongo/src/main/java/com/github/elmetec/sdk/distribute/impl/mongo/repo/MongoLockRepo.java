/*
 * Spring Data repository for MongoLock documents whose query methods are derived from their names,
 * plus the custom findAndModify.
 */
package com.github.elmetec.sdk.distribute.impl.mongo.repo;

import com.github.elmetec.sdk.distribute.impl.mongo.dao.MongoLock;

import org.springframework.data.mongodb.repository.MongoRepository;

public interface MongoLockRepo extends MongoRepository<MongoLock, String>, MongoLockRepoCustom {


    /**
     * Null when the scene has no lock document; the unique scene index allows at most one.
     */
    MongoLock findMongoLockByScene(String scene);

    /**
     * Returns the number of documents removed, 0 when the token no longer matches.
     */
    Long deleteBySceneAndUniqId(String scene, String uniqId);
}
