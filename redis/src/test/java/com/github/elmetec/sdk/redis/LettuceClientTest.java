/*
 * Runs the same set, setex and async round trip against standalone and cluster Redis clients, each
 * with and without a password. It also checks that a client whose connections are dropped at once
 * retries with a delay, and stops retrying after close.
 */
package com.github.elmetec.sdk.redis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.elmetec.javatool.module.HostPort;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

/**
 * Against redis-server on localhost: plain 6379, password 6380, clusters on 7000 and 7001 (password).
 */
class LettuceClientTest {

    private static final String PASSWORD = "sdkpass";

    /**
     * Tries the condition up to 100 times, 50 ms apart, so about 5 s in all. A
     * NullPointerException counts as not ready yet and is retried.
     */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try {
                if (condition.getAsBoolean()) {
                    return true;
                }
            } catch (NullPointerException notConnectedYet) {
                // the client connects in the background
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static void exercise(IRedisClient client) throws Exception {
        String key = UUID.randomUUID().toString();
        // A new random key reads as null once the client is usable, so this also waits for the
        // connection.
        assertTrue(await(() -> client.get(key) == null));
        client.set(key, "v");
        assertEquals("v", client.get(key));
        // Writes with a 1 s time to live.
        client.setex(key + "-ex", 1, "e");
        client.setexAsync(key + "-exAsync", 1, "ea");
        client.setAsync(key + "-async", "a");
        // The async writes may not have landed yet, so this polls for them instead of reading
        // once.
        assertTrue(await(() -> "a".equals(client.get(key + "-async")) && "ea".equals(client.get(key + "-exAsync"))));
        assertEquals("e", client.get(key + "-ex"));
        // Sleeps 1.5 s, past the 1 s time to live, so both expiring keys must be gone while the
        // plain key stays.
        Thread.sleep(1500);
        assertNull(client.get(key + "-ex"));
        assertNull(client.get(key + "-exAsync"));
        assertEquals("v", client.get(key));
        client.close();
    }

    @Test
    void standaloneClientWithAndWithoutPassword() throws Exception {
        exercise(LettuceClientFactory.createRedisClient(new HostPort("localhost", 6379)));
        exercise(LettuceClientFactory.createRedisClient(new HostPort("localhost", 6380), PASSWORD));
    }

    @Test
    void clusterClientWithAndWithoutPassword() throws Exception {
        exercise(LettuceClientFactory.createRedisClusterClient(List.of(new HostPort("localhost", 7000))));
        exercise(LettuceClientFactory.createRedisClusterClient(List.of(new HostPort("localhost", 7001)), PASSWORD));
    }

    @Test
    void failedConnectIsRetriedWithDelayUntilClose() throws Exception {
        // Port 0 picks a free port. The acceptor counts each connection and closes it at once, so
        // every connect attempt fails.
        try (ServerSocket server = new ServerSocket(0)) {
            AtomicInteger attempts = new AtomicInteger();
            Thread acceptor = new Thread(() -> {
                while (true) {
                    try (Socket closedAtOnce = server.accept()) {
                        attempts.incrementAndGet();
                    } catch (IOException serverClosed) {
                        // accept throws once the try block closes the server socket, which ends
                        // the thread.
                        return;
                    }
                }
            });
            // A daemon thread cannot keep the JVM alive if the socket never closes.
            acceptor.setDaemon(true);
            acceptor.start();
            IRedisClient client = LettuceClientFactory.createRedisClient(new HostPort("localhost", server.getLocalPort()));
            Thread.sleep(1500);
            // At most 3 attempts in 1.5 s means retries are spaced out, not immediate.
            assertTrue(attempts.get() <= 3, attempts + " attempts in 1.5 s");
            client.close();
            // No attempts may follow close, so the count must stay the same over the next 1.5 s.
            int afterClose = attempts.get();
            Thread.sleep(1500);
            assertEquals(afterClose, attempts.get());
        }
    }
}
