/*
 * Runs IDistribute's lock and counter against an in-memory MongoServer started by the test. It
 * checks lock refusal, takeover after expiry, that a stale release is ignored, and that counters
 * are kept separately per key.
 */
package com.github.elmetec.sdk.distribute.impl.mongo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.github.elmetec.sdk.distribute.api.IDistribute;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

@SpringBootTest(classes = MongoDistributeImplTest.HostApp.class,
        properties = "spring.data.mongodb.auto-index-creation=true")
class MongoDistributeImplTest {

    /**
     * Static, so the server outlives the Spring context; it is shut down after all tests.
     */
    private static final MongoServer SERVER = new MongoServer(new MemoryBackend());

    @SpringBootApplication
    static class HostApp {
    }

    @DynamicPropertySource
    static void mongo(DynamicPropertyRegistry registry) {
        // bind() starts the in-memory server on a free port. The URI is built from the port it
        // returns, so Spring connects there instead of a fixed address.
        registry.add("spring.data.mongodb.uri",
                () -> "mongodb://localhost:" + SERVER.bind().getPort() + "/sdk");
    }

    @AfterAll
    static void stop() {
        // Stops the in-memory server once every test in the class has run.
        SERVER.shutdown();
    }

    @Autowired
    private IDistribute distribute;

    @Test
    void lockTakeOverReleaseAndNumbers() throws Exception {
        String first = distribute.requireLock("job", 200);
        assertThrows(Exception.class, () -> distribute.requireLock("job", 200));
        // Sleeps past the 200 ms hold, so the lock can be taken over.
        Thread.sleep(300);
        String second = distribute.requireLock("job", 60_000);
        assertNotEquals(first, second);
        // The first id has expired, so releasing with it leaves the second holder's lock in place.
        distribute.releaseLock("job", first);
        assertThrows(Exception.class, () -> distribute.requireLock("job"));
        distribute.releaseLock("job", second);
        distribute.releaseLock("job", distribute.requireLock("job", 1000));

        // Each key counts from 1 on its own: "a" gives 1 and 2, then "b" gives 1, then "a" gives
        // 3.
        assertEquals(1, distribute.getNumber("a"));
        assertEquals(2, distribute.getNumber("a"));
        assertEquals(1, distribute.getNumber("b"));
        assertEquals(3, distribute.getNumber("a"));
    }
}
