/*
 * Compare-and-swap on a lock document, used by requireLock to take over an expired lock.
 */
package com.github.elmetec.sdk.distribute.impl.mongo.repo;

import com.github.elmetec.sdk.distribute.impl.mongo.dao.MongoLock;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Service;

@Service
public class MongoLockRepoImpl implements MongoLockRepoCustom {

    @Autowired
    private MongoOperations mongoOperations;

    @Override
    public boolean findAndModify(String scene, String oldId, String uniqId, long expireTime) {
        Query query = new Query();
        // Matching both scene and the old token makes the update conditional: if another caller
        // already swapped in its own token, nothing matches.
        query.addCriteria(Criteria.where("scene").is(scene)).addCriteria(Criteria.where("uniqId").is(oldId));
        Update update = new Update();
        update.set("scene", scene);
        update.set("uniqId", uniqId);
        update.set("expireTime", expireTime);
        // findAndModify runs as one atomic server operation and returns the matched document, or
        // null when nothing matched, which gives the boolean.
        return mongoOperations.findAndModify(query, update, MongoLock.class) != null;
    }
}
