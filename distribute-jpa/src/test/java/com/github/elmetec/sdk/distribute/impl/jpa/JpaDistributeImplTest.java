/*
 * Runs IDistribute's lock and counter against a PostgreSQL database on localhost, with the schema
 * updated on start. It checks that a lock refuses a second taker, can be taken over after it
 * expires, and ignores release by a stale holder.
 */
package com.github.elmetec.sdk.distribute.impl.jpa;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.elmetec.sdk.distribute.api.IDistribute;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(classes = JpaDistributeImplTest.HostApp.class, properties = {
        "spring.datasource.url=jdbc:postgresql://localhost:5432/sdk",
        "spring.datasource.username=sdk", "spring.datasource.password=sdk",
        "spring.jpa.hibernate.ddl-auto=update"})
class JpaDistributeImplTest {

    @SpringBootApplication
    static class HostApp {
    }

    @Autowired
    private IDistribute distribute;

    @Test
    void lockTakeOverReleaseAndNumbers() throws Exception {
        // A random key keeps rows left by earlier runs from affecting this one.
        String key = "lock-" + UUID.randomUUID();
        String first = distribute.requireLock(key, 200);
        assertThrows(Exception.class, () -> distribute.requireLock(key, 200));
        // Waits past the 200 ms hold, so the next requireLock can take the lock over.
        Thread.sleep(300);
        String second = distribute.requireLock(key, 60_000);
        assertNotEquals(first, second);
        // Releasing with the expired holder's id must not free the lock, so the next call still
        // fails.
        distribute.releaseLock(key, first);
        assertThrows(Exception.class, () -> distribute.requireLock(key));
        distribute.releaseLock(key, second);
        distribute.releaseLock(key, distribute.requireLock(key, 1000));

        // Only asserts that a later number is larger; it assumes no starting value.
        long one = distribute.getNumber(key);
        assertTrue(distribute.getNumber(key) > one);
    }
}
