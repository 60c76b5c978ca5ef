/*
 * Wraps a Lettuce RedisClusterClient behind IRedisClient, in the same way the single-node client
 * works. The constructor starts an asynchronous cluster connect and returns at once.
 * LettuceClusterClientRetry retries every second until a connect succeeds. connectionReady then
 * publishes the sync and async views, which route each key to the node that owns its slot.
 */
package com.github.elmetec.sdk.redis;

import io.lettuce.core.RedisFuture;
import io.lettuce.core.RedisURI;
import io.lettuce.core.cluster.RedisClusterClient;
import io.lettuce.core.cluster.api.StatefulRedisClusterConnection;
import io.lettuce.core.cluster.api.async.RedisAdvancedClusterAsyncCommands;
import io.lettuce.core.cluster.api.sync.RedisAdvancedClusterCommands;
import io.lettuce.core.codec.StringCodec;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LettuceClusterClient implements IRedisClient {

    private static final Logger log = LoggerFactory.getLogger(LettuceClusterClient.class);

    /**
     * Set by the connect callback and checked by close; it is null until a connection exists.
     */
    private StatefulRedisClusterConnection<String, String> connection;

    /**
     * Volatile because the connect callback writes it on a Lettuce thread while caller threads
     * read it.
     */
    private volatile RedisAdvancedClusterAsyncCommands<String, String> asyncCommands;

    private volatile RedisAdvancedClusterCommands<String, String> commands;

    private final RedisClusterClient redisClusterClient;

    public LettuceClusterClient(RedisClusterClient redisClusterClient, List<RedisURI> redisUris) {
        this.redisClusterClient = redisClusterClient;
        // The connect is only started here; the command fields stay null until connectionReady
        // runs.
        new LettuceClusterClientRetry(this, redisClusterClient, redisUris).run();
    }

    @Override
    public void set(String key, String value) {
        commands.set(key, value);
    }

    @Override
    public void setAsync(String key, String value) {
        // Fire and forget: failures are logged and never reach the caller.
        RedisFuture<String> redisFuture = asyncCommands.set(key, value);
        redisFuture.whenComplete((result, throwable) -> {
            if (throwable != null) {
                log.error("exception happened exception is ", throwable);
            }
        });
    }

    @Override
    public void setex(String key, long seconds, String value) {
        commands.setex(key, seconds, value);
    }

    @Override
    public void setexAsync(String key, long seconds, String value) {
        // SETEX stores the value and a time-to-live of the given seconds in one command.
        RedisFuture<String> redisFuture = asyncCommands.setex(key, seconds, value);
        redisFuture.whenComplete((result, throwable) -> {
            if (throwable != null) {
                log.error("exception happened exception is ", throwable);
            }
        });
    }

    @Override
    public String get(String key) {
        // Returns null when the key does not exist, because Redis replies nil.
        return commands.get(key);
    }

    /**
     * Public, unlike the single-node version; it is called from the connect callback once a
     * connection succeeds, and both views share that connection.
     */
    public void connectionReady(StatefulRedisClusterConnection<String, String> connection) {
        this.connection = connection;
        this.asyncCommands = connection.async();
        this.commands = connection.sync();
    }

    @Override
    public void close() throws IOException {
        // The connection is null until connectionReady has run. Shutting down the cluster client
        // also stops its event-loop threads and a pending connect retry.
        if (connection != null) {
            connection.closeAsync();
        }
        // Neither future is awaited, so close returns before the cluster client has shut down.
        redisClusterClient.shutdownAsync();
    }

    static class LettuceClusterClientRetry implements Runnable {

        private LettuceClusterClient client;

        private RedisClusterClient redisClient;

        /**
         * Each rescheduled retry receives these URIs, but the connect below uses the URIs the
         * client was created with.
         */
        private List<RedisURI> redisUris;

        LettuceClusterClientRetry(LettuceClusterClient client, RedisClusterClient clusterClient, List<RedisURI> redisUris) {
            this.client = client;
            this.redisClient = clusterClient;
            this.redisUris = redisUris;
        }

        @Override
        public void run() {
            redisClient.getPartitions();
            CompletableFuture<StatefulRedisClusterConnection<String, String>> future =
                    redisClient.connectAsync(new StringCodec(StandardCharsets.UTF_8));
            future.whenComplete((connection, throwable) -> {
                if (throwable != null) {
                    // The next attempt waits a second; once the client is shut down it is refused.
                    redisClient.getResources().eventExecutorGroup()
                            .schedule(new LettuceClusterClientRetry(client, redisClient, redisUris), 1, TimeUnit.SECONDS);
                } else {
                    client.connectionReady(connection);
                }
            });
        }
    }

}
