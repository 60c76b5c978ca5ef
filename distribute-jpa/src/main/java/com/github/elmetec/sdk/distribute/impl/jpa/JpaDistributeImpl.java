package com.github.elmetec.sdk.distribute.impl.jpa;

import com.github.elmetec.sdk.distribute.api.ElectionListener;
import com.github.elmetec.sdk.distribute.api.ElectionScheduler;
import com.github.elmetec.sdk.distribute.api.IDistribute;
import com.github.elmetec.sdk.distribute.impl.jpa.domain.ElectionId;
import com.github.elmetec.sdk.distribute.impl.jpa.domain.JpaLock;
import com.github.elmetec.sdk.distribute.impl.jpa.repo.ElectionIdRepo;
import com.github.elmetec.sdk.distribute.impl.jpa.repo.JpaLockRepo;

import java.util.Optional;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class JpaDistributeImpl implements IDistribute {

    private ElectionIdRepo electionIdRepo;

    private JpaLockRepo jpaLockRepo;

    public JpaDistributeImpl(@Autowired ElectionIdRepo electionIdRepo,
                             @Autowired JpaLockRepo jpaLockRepo) {
        this.electionIdRepo = electionIdRepo;
        this.jpaLockRepo = jpaLockRepo;
    }

    @Override
    public void addElectionListener(String scene, ElectionListener listener) throws Exception {
        ElectionScheduler.schedule(this, scene, listener);
    }

    @Override
    public long getNumber(String scene) throws Exception {
        // Each call saves a new row, so the number returned is the database identity value for
        // that row.
        return electionIdRepo.save(new ElectionId(scene)).getId();
    }

    @Override
    public String requireLock(String scene, long time) throws Exception {
        String uniqId = UUID.randomUUID().toString();
        Optional<JpaLock> jpaLockOp = jpaLockRepo.findByScene(scene);
        // The deadline is absolute epoch milliseconds; a time of 5000 taken at 1000 stores 6000.
        long expectExpireTime = System.currentTimeMillis() + time;
        // With no row for this scene, the insert is attempted; a concurrent insert for the same
        // scene is rejected by the unique constraint on scene.
        if (!jpaLockOp.isPresent()) {
            jpaLockRepo.insert(scene, uniqId, expectExpireTime);
            return uniqId;
        }
        JpaLock jpaLock = jpaLockOp.get();
        // Another holder's lock is taken over only after its stored deadline has passed.
        if (jpaLock.getExpireTime() < System.currentTimeMillis()) {
            // The update matches the old uniqId, so if another caller has already replaced it, no
            // row changes and this caller fails as on a held lock.
            if (jpaLockRepo.findAndModify(scene, jpaLock.getUniqId(), uniqId, expectExpireTime) > 0) {
                return uniqId;
            }
        }
        throw new Exception("get lock failed");
    }

    @Override
    public void releaseLock(String scene, String uniqId) throws Exception {
        // Deletes only when both scene and id match, so an id that no longer holds the lock
        // removes nothing.
        jpaLockRepo.deleteBySceneAndUniqId(scene, uniqId);
    }
}
