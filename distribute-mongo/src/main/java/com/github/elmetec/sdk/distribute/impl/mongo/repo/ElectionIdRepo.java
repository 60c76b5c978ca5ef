/*
 * Spring Data repository for ElectionId documents, combining generated CRUD methods with the
 * custom maxId query.
 */
package com.github.elmetec.sdk.distribute.impl.mongo.repo;

import com.github.elmetec.sdk.distribute.impl.mongo.dao.ElectionId;

import org.springframework.data.mongodb.repository.MongoRepository;

public interface ElectionIdRepo extends MongoRepository<ElectionId, String>, ElectionIdRepoCustom {


}
