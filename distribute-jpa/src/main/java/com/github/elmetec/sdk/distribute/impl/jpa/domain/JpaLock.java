package com.github.elmetec.sdk.distribute.impl.jpa.domain;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * The unique constraint on scene allows at most one lock row for each scene, and the index on
 * uniqId serves lookups that also filter by the holder's id.
 */
@Entity
@Table(name = "T_JpaLock",
        uniqueConstraints = {@UniqueConstraint(columnNames = {"scene"})},
        indexes = @Index(name = "jpa_lock_uniqId_index", columnList = "uniqId"))
public class JpaLock {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String scene;

    private String uniqId;

    // Absolute epoch milliseconds after which the lock counts as free.
    private long expireTime;

    public JpaLock(String scene, String uniqId, long expireTime) {
        this.scene = scene;
        this.uniqId = uniqId;
        this.expireTime = expireTime;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getUniqId() {
        return uniqId;
    }

    public void setUniqId(String uniqId) {
        this.uniqId = uniqId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public JpaLock() {
    }
}
