/*
 * Declares lock-row queries: a lookup by scene, a conditional update that swaps holder and
 * deadline, and a holder-matched delete; insert comes from the custom interface.
 */
package com.github.elmetec.sdk.distribute.impl.jpa.repo;

import com.github.elmetec.sdk.distribute.impl.jpa.domain.JpaLock;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface JpaLockRepo extends JpaRepository<JpaLock, Long>, JpaLockRepoCustom {

    /**
     * Returns the count of rows changed; zero means the scene's row no longer carries oldUniqId.
     */
    @Modifying
    @Transactional
    @Query("update JpaLock lock set lock.uniqId = :uniqId, lock.expireTime = :expireTime WHERE lock.scene = :oldScene and lock.uniqId = :oldUniqId")
    int findAndModify(@Param("oldScene") String oldScene, @Param("oldUniqId") String oldUniqId, @Param("uniqId") String uniqId, @Param("expireTime") long expireTime);

    /**
     * Matches both columns, so a stale or wrong uniqId deletes nothing.
     */
    @Modifying
    @Transactional
    void deleteBySceneAndUniqId(String scene, String uniqId);

    Optional<JpaLock> findByScene(String scene);

}
