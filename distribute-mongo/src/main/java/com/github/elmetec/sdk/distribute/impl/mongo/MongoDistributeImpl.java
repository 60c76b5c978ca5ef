/*
 * Implements IDistribute on MongoDB with a per-scene lock and per-scene sequence numbers.
 * requireLock inserts a lock document for a scene, or takes over one whose expiry has passed
 * through a compare-and-swap on the old token. releaseLock deletes the document only when both
 * scene and token match. getNumber reads the highest stored id for a scene and inserts the next
 * one, relying on the unique (scene, incrId) index to reject a concurrent duplicate and retrying a
 * bounded number of times. Election listeners are handed to ElectionScheduler along with this
 * instance.
 */
package com.github.elmetec.sdk.distribute.impl.mongo;

import com.github.elmetec.javatool.util.CommonUtil;
import com.github.elmetec.sdk.distribute.api.ElectionListener;
import com.github.elmetec.sdk.distribute.api.ElectionScheduler;
import com.github.elmetec.sdk.distribute.api.IDistribute;
import com.github.elmetec.sdk.distribute.impl.mongo.dao.ElectionId;
import com.github.elmetec.sdk.distribute.impl.mongo.dao.MongoLock;
import com.github.elmetec.sdk.distribute.impl.mongo.repo.ElectionIdRepo;
import com.github.elmetec.sdk.distribute.impl.mongo.repo.MongoLockRepo;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MongoDistributeImpl implements IDistribute {

    private static final Logger log = LoggerFactory.getLogger(MongoDistributeImpl.class);

    /**
     * Attempts getNumber makes before giving up; with RETRY_SLEEP_MS this is at most 20 sleeps of
     * 10 ms, about 200 ms of waiting.
     */
    private static final int RETRY_TIME = 20;

    private static final int RETRY_SLEEP_MS = 10;

    private MongoLockRepo mongoLockRepo;

    private ElectionIdRepo electionIdRepo;

    public MongoDistributeImpl(@Autowired MongoLockRepo mongoLockRepo,
                               @Autowired ElectionIdRepo electionIdRepo) {
        this.mongoLockRepo = mongoLockRepo;
        this.electionIdRepo = electionIdRepo;
    }

    @Override
    public void addElectionListener(String scene, ElectionListener listener) throws Exception {
        ElectionScheduler.schedule(this, scene, listener);
    }

    @Override
    public String requireLock(String scene, long time) throws Exception {
        // A fresh token for each call; the caller needs it to release the lock, and the takeover
        // match uses it to tell holders apart.
        String uniqId = UUID.randomUUID().toString();
        MongoLock mongoLock = mongoLockRepo.findMongoLockByScene(scene);
        // Expiry is an absolute wall-clock time while time is a duration, e.g. now 1000 and time
        // 500 store 1500.
        long expireTime = System.currentTimeMillis() + time;
        if (mongoLock == null) {
            try {
                // The unique index on scene makes a concurrent insert for the same scene fail, so
                // only one of the racing callers wins and the other gets "get lock failed".
                mongoLockRepo.insert(new MongoLock(scene, uniqId, expireTime));
            } catch (Exception e) {
                log.error("insert mongo data failed, ", e);
                throw new Exception("get lock failed", e);

            }
            return uniqId;
        }
        // the existing lock has expired, take it over
        if (mongoLock.getExpireTime() < System.currentTimeMillis()) {
            // Matching on the old uniqId means only the holder of that expired token is replaced;
            // when another caller replaced it first, this one fails as on a held lock.
            if (mongoLockRepo.findAndModify(scene, mongoLock.getUniqId(), uniqId, expireTime)) {
                return uniqId;
            }
        }
        // Reached when the lock is still live, or when the takeover swap matched nothing.
        throw new Exception("get lock failed");
    }

    @Override
    public void releaseLock(String scene, String uniqId) throws Exception {
        // Deleting by scene and token means a caller whose lock was taken over after expiry
        // removes nothing, and the count is then 0.
        Long result = mongoLockRepo.deleteBySceneAndUniqId(scene, uniqId);
        log.debug("delete end result is [{}]", result);
    }

    @Override
    public long getNumber(String scene) throws Exception {
        for (int i = 0; i < RETRY_TIME; i ++) {
            try {
                // This is 0 when the scene has no ids yet, so the first number handed out is 1.
                Long maxId = electionIdRepo.maxId(scene);
                // Two callers that read the same max both try to insert max+1; the unique (scene,
                // incrId) index rejects the second, which lands in the catch and retries with a
                // fresh max.
                electionIdRepo.insert(new ElectionId(scene, maxId + 1));
                return maxId + 1;
            } catch (Exception e) {
                log.error("id find or insert exception, retrying, cause is [{}]", e.getMessage());
                CommonUtil.sleep(TimeUnit.MILLISECONDS, RETRY_SLEEP_MS);
            }
        }
        // Reached after RETRY_TIME failed attempts; the causes appear only in the log.
        throw new Exception("");
    }
}
