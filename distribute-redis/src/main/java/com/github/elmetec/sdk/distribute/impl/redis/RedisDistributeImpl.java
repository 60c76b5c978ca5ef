package com.github.elmetec.sdk.distribute.impl.redis;

import com.github.elmetec.sdk.distribute.api.ElectionListener;
import com.github.elmetec.sdk.distribute.api.ElectionScheduler;
import com.github.elmetec.sdk.distribute.api.IDistribute;

import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.script.DefaultRedisScript;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class RedisDistributeImpl implements IDistribute {

    private static final String LOCK_PREFIX = "sdk:lock:";

    private static final String NUMBER_PREFIX = "sdk:number:";

    /**
     * Deletes the lock only while it still holds the caller's id, in one atomic step.
     */
    private static final DefaultRedisScript<Long> RELEASE_SCRIPT = new DefaultRedisScript<>(
            "if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) else return 0 end",
            Long.class);

    private StringRedisTemplate redisTemplate;

    public RedisDistributeImpl(@Autowired StringRedisTemplate redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    @Override
    public void addElectionListener(String scene, ElectionListener listener) throws Exception {
        ElectionScheduler.schedule(this, scene, listener);
    }

    @Override
    public String requireLock(String scene, long time) throws Exception {
        String uniqId = UUID.randomUUID().toString();
        // SET NX PX: set only when nobody holds the lock, with its expiry, atomically.
        Boolean set = redisTemplate.opsForValue().setIfAbsent(LOCK_PREFIX + scene, uniqId, Duration.ofMillis(time));
        if (Boolean.TRUE.equals(set)) {
            return uniqId;
        }
        throw new Exception("get lock failed");
    }

    @Override
    public void releaseLock(String scene, String uniqId) throws Exception {
        Long result = redisTemplate.execute(RELEASE_SCRIPT, Collections.singletonList(LOCK_PREFIX + scene), uniqId);
        log.debug("delete end result is [{}]", result);
    }

    @Override
    public long getNumber(String scene) throws Exception {
        // INCR starts a missing key at 1 and counts up for every process on the same Redis.
        return redisTemplate.opsForValue().increment(NUMBER_PREFIX + scene);
    }
}
