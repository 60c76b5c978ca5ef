/*
 * Runs IDistribute against a Redis server on localhost. It checks locking and release by id, that
 * a lock expires, that counters are kept per key, and that election listeners report one leader
 * among those sharing a key.
 */
package com.github.elmetec.sdk.distribute.impl.redis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.github.elmetec.sdk.distribute.api.ElectionListener;
import com.github.elmetec.sdk.distribute.api.IDistribute;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(classes = RedisDistributeImplTest.HostApp.class, properties = "spring.redis.host=localhost")
class RedisDistributeImplTest {

    @SpringBootApplication
    static class HostApp {
    }

    @Autowired
    private IDistribute distribute;

    @Test
    void lockReleaseExpiryAndNumbers() throws Exception {
        // A random key gives a lock and counter that no earlier run has touched.
        String key = UUID.randomUUID().toString();
        String id = distribute.requireLock(key, 60_000);
        assertThrows(Exception.class, () -> distribute.requireLock(key));
        // Releasing with an id that is not the holder's leaves the lock held, so the following
        // call still fails.
        distribute.releaseLock(key, "someone-else");
        assertThrows(Exception.class, () -> distribute.requireLock(key, 200));
        distribute.releaseLock(key, id);
        // A lock taken without a time can still be released by its id.
        distribute.releaseLock(key, distribute.requireLock(key));
        // This 200 ms lock is never released; the next call succeeds only because it lapsed during
        // the 300 ms sleep.
        distribute.requireLock(key, 200);
        Thread.sleep(300);
        distribute.requireLock(key, 200);

        // A fresh key counts from 1; the "-other" key starts its own count.
        assertEquals(1, distribute.getNumber(key));
        assertEquals(2, distribute.getNumber(key));
        assertEquals(1, distribute.getNumber(key + "-other"));
    }

    /**
     * Records each transition as "name role". becomeFollower records the event first and then
     * throws, so the test also covers a callback that fails.
     */
    private static ElectionListener recorder(BlockingQueue<String> events, String name) {
        return new ElectionListener() {
            @Override
            public void becomeLeader() {
                events.add(name + " leader");
            }

            @Override
            public void becomeFollower() {
                events.add(name + " follower");
                throw new IllegalStateException("a failing callback is logged");
            }
        };
    }

    @Test
    void oneOfTwoListenersLeadsAndALoneListenerLeads() throws Exception {
        String key = UUID.randomUUID().toString();
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        distribute.addElectionListener(key, recorder(events, "a"));
        distribute.addElectionListener(key, recorder(events, "b"));
        distribute.addElectionListener(key + "-alone", recorder(events, "c"));
        // Each poll waits up to 5 s. A missed event yields null, and Set.of then throws
        // NullPointerException instead of failing the assertion. Set.of also rejects duplicates. A
        // set is used because the three events may arrive in any order.
        Set<String> heard = Set.of(events.poll(5, TimeUnit.SECONDS), events.poll(5, TimeUnit.SECONDS),
                events.poll(5, TimeUnit.SECONDS));
        assertEquals(Set.of("a leader", "b follower", "c leader"), heard);
    }
}
