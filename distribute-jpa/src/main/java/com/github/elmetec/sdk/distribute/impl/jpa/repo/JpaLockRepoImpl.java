/*
 * Implements the lock insert as a native SQL statement run in a transaction through the injected
 * EntityManager.
 */
package com.github.elmetec.sdk.distribute.impl.jpa.repo;

import javax.persistence.EntityManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class JpaLockRepoImpl implements JpaLockRepoCustom {

    private EntityManager entityManager;

    public JpaLockRepoImpl(@Autowired EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    @Override
    @Transactional
    public void insert(String scene, String uniqId, long expireTime) {
        // The table and column names must match those mapped for JpaLock; id is left out so
        // identity generation assigns it, and a second row for one scene breaks the unique
        // constraint.
        final String sql = "INSERT INTO t_jpa_lock (scene, uniq_id, expire_time) VALUES (?,?,?)";
        this.entityManager.createNativeQuery(sql).setParameter(1, scene)
                .setParameter(2, uniqId).setParameter(3, expireTime).executeUpdate();
    }
}
