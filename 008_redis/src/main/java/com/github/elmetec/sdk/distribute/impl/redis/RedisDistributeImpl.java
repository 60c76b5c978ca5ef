package com.github.elmetec.sdk.distribute.impl.redis;

import com.github.elmetec.sdk.distribute.api.ElectionListener;
import com.github.elmetec.sdk.distribute.api.IDistribute;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class RedisDistributeImpl implements IDistribute {

    @Override
    public void addElectionListener(String scene, ElectionListener listener) throws Exception {

    }

    @Override
    public void requireLock(String scene) throws Exception {

    }

    @Override
    public String requireLock(String scene, long time) throws Exception {
        // Callers always get null as the lock id, and releaseLock accepts any id without acting on
        // it.
        return null;
    }

    @Override
    public void releaseLock(String scene, String uniqId) throws Exception {

    }

    @Override
    public long getNumber(String scene) throws Exception {
        // Always 0, whatever scene is passed.
        return 0;
    }
}
