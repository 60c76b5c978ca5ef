/*
 * Mongo document holding the current lock for a scene: the holder's token and the time the lock
 * expires.
 */
package com.github.elmetec.sdk.distribute.impl.mongo.dao;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection = "T_MongoLock")
@CompoundIndex(name = "mongoLock_index_scene_incrId", def = "{'scene':1,'uniqId':1}")
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MongoLock {

    private static final Logger log = LoggerFactory.getLogger(MongoLock.class);

    /**
     * Unique, so at most one lock document exists per scene and a second insert for it fails.
     */
    @Indexed(unique = true)
    private String scene;

    private String uniqId;

    /**
     * Epoch milliseconds; a lock whose value is below the current time may be taken over.
     */
    private long expireTime;

}
