/*
 * Mongo document recording one number handed out for a scene. The unique compound index on (scene,
 * incrId) stops two writers from storing the same number.
 */
package com.github.elmetec.sdk.distribute.impl.mongo.dao;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection = "T_ElectionId")
@CompoundIndex(name = "electionId_index_scene_incrId", def = "{'scene':1,'incrId':1}", unique = true)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ElectionId {

    private String scene;

    /**
     * getNumber stores max+1 here, starting from 1.
     */
    private Long incrId;

}
