/*
 * Extra query merged into ElectionIdRepo and implemented by ElectionIdRepoImpl.
 */
package com.github.elmetec.sdk.distribute.impl.mongo.repo;

public interface ElectionIdRepoCustom {

    /**
     * 获取最大值id
     */
    Long maxId(String scene);

}
