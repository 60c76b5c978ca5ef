/*
 * Finds the highest incrId stored for a scene through MongoTemplate. ElectionIdRepo exposes it as
 * maxId, and getNumber uses it to choose the next number.
 */
package com.github.elmetec.sdk.distribute.impl.mongo.repo;

import com.github.elmetec.sdk.distribute.impl.mongo.dao.ElectionId;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Component;

@Component
public class ElectionIdRepoImpl implements ElectionIdRepoCustom {

    private static final Logger log = LoggerFactory.getLogger(ElectionIdRepoImpl.class);

    private MongoTemplate mongoTemplate;

    public ElectionIdRepoImpl(@Autowired MongoTemplate mongoTemplate) {
        this.mongoTemplate = mongoTemplate;
    }

    @Override
    public Long maxId(String scene) {
        // Filter to the scene, sort by incrId descending and keep one document, so the only result
        // is the maximum; the (scene, incrId) index can serve this.
        Query query = new Query(Criteria.where("scene").is(scene)).limit(1).with(Sort.by(Sort.Direction.DESC, "incrId"));
        ElectionId latest = mongoTemplate.findOne(query, ElectionId.class);
        // A scene with no documents yields 0, so getNumber then inserts 1.
        return latest == null ? 0 : latest.getIncrId();
    }
}
