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
    public void addElectionListener(String module, ElectionListener listener) throws Exception {
        ElectionScheduler.schedule(this, module, listener);
    }

    @Override
    public long getNumber(String module) throws Exception {
        // Each call saves a new row, so the number returned is the database identity value for
        // that row.
        ElectionId save = electionIdRepo.save(new ElectionId(module));
        return save.getId();
    }

    @Override
    public String requireLock(String module, long expireTime) throws Exception {
        String uniqId = UUID.randomUUID().toString();
        Optional<JpaLock> jpaLockOp = jpaLockRepo.findByScene(module);
        // The deadline is absolute epoch milliseconds; an expireTime of 5000 taken at time 1000
        // stores 6000.
        long expectExpireTime = System.currentTimeMillis() + expireTime;
        // With no row for this module, the insert is attempted; a concurrent insert for the same
        // scene is rejected by the unique constraint on scene.
        if (!jpaLockOp.isPresent()) {
            jpaLockRepo.insert(module, uniqId, expectExpireTime);
            return uniqId;
        }
        JpaLock jpaLock = jpaLockOp.get();
        // Another holder's lock is taken over only after its stored deadline has passed.
        if (jpaLock.getExpireTime() < System.currentTimeMillis()) {
            // The update matches the old uniqId, so if another caller has already replaced it, no
            // row changes and this caller fails as on a held lock.
            if (jpaLockRepo.findAndModify(module, jpaLock.getUniqId(), uniqId, expectExpireTime) > 0) {
                return uniqId;
            }
        }
        throw new Exception("get lock failed");
    }

    @Override
    public void releaseLock(String module, String moduleId) throws Exception {
        // Deletes only when both scene and id match, so an id that no longer holds the lock
        // removes nothing.
        jpaLockRepo.deleteBySceneAndUniqId(module, moduleId);
    }
}
