/*
 * Wraps a single-node Lettuce RedisClient behind IRedisClient. The constructor only starts an
 * asynchronous connect and returns at once. LettuceClientRetry repeats failed attempts every
 * second until one succeeds, then hands the connection to connectionReady, which publishes the
 * sync and async command views. Every command method reads those views, so each one needs a
 * completed connection first.
 */
package com.github.elmetec.sdk.redis;

import io.lettuce.core.ConnectionFuture;
import io.lettuce.core.RedisClient;
import io.lettuce.core.RedisFuture;
import io.lettuce.core.RedisURI;
import io.lettuce.core.api.StatefulRedisConnection;
import io.lettuce.core.api.async.RedisAsyncCommands;
import io.lettuce.core.api.sync.RedisCommands;
import io.lettuce.core.codec.StringCodec;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LettuceClient implements IRedisClient {

    private static final Logger log = LoggerFactory.getLogger(LettuceClient.class);

    /**
     * Written by the connect callback on a Lettuce thread and read by caller threads, which is why
     * all three fields are volatile.
     */
    private volatile StatefulRedisConnection<String, String> connection;

    private volatile RedisAsyncCommands<String, String> asyncCommands;

    private volatile RedisCommands<String, String> commands;

    private final RedisClient redisClient;

    public LettuceClient(RedisClient redisClient, RedisURI redisUri) {
        this.redisClient = redisClient;
        // run only starts the connect, so the constructor returns before connectionReady has set
        // the command fields.
        new LettuceClientRetry(this, redisClient, redisUri).run();
    }

    @Override
    public void set(String key, String value) {
        commands.set(key, value);
    }

    @Override
    public void setAsync(String key, String value) {
        RedisFuture<String> redisFuture = asyncCommands.set(key, value);
        // Fire and forget: the caller gets no result, and a failure is only logged, never
        // rethrown.
        redisFuture.whenComplete((result, throwable) -> {
            if (throwable != null) {
                log.error("exception happened exception is ", throwable);
            }
        });
    }

    @Override
    public void setex(String key, long seconds, String value) {
        // Blocks until the server replies; the key expires the given number of seconds after this
        // write.
        commands.setex(key, seconds, value);
    }

    @Override
    public void setexAsync(String key, long seconds, String value) {
        RedisFuture<String> redisFuture = asyncCommands.setex(key, seconds, value);
        redisFuture.whenComplete((result, throwable) -> {
            if (throwable != null) {
                log.error("exception happened exception is ", throwable);
            }
        });
    }

    @Override
    public String get(String key) {
        return commands.get(key);
    }

    /**
     * Reached only from a successful connect callback, which ends the retry chain; the async and
     * sync views share this one connection.
     */
    void connectionReady(StatefulRedisConnection<String, String> connection) {
        this.connection = connection;
        this.asyncCommands = connection.async();
        this.commands = connection.sync();
    }

    @Override
    public void close() throws IOException {
        // The connection is null before connectionReady has run. Shutting down the client also
        // ends a pending connect retry.
        if (connection != null) {
            connection.closeAsync();
        }
        // Neither future is awaited, so close returns before the connection and client have
        // finished shutting down.
        redisClient.shutdownAsync();
    }

    static class LettuceClientRetry implements Runnable {

        private LettuceClient client;

        private RedisURI redisUri;

        private RedisClient redisClient;

        LettuceClientRetry(LettuceClient client, RedisClient redisClient, RedisURI redisUri) {
            this.client = client;
            this.redisClient = redisClient;
            this.redisUri = redisUri;
        }

        @Override
        public void run() {
            // Keys and values are encoded and decoded as UTF-8 strings by StringCodec.
            ConnectionFuture<StatefulRedisConnection<String, String>> future =
                    redisClient.connectAsync(new StringCodec(StandardCharsets.UTF_8), redisUri);
            // Each failure schedules a new retry object, so attempts go on every second with no
            // limit until a connect succeeds.
            future.whenComplete((connection, throwable) -> {
                if (throwable != null) {
                    // The next attempt waits a second; once the client is shut down it is refused.
                    redisClient.getResources().eventExecutorGroup()
                            .schedule(new LettuceClientRetry(client, redisClient, redisUri), 1, TimeUnit.SECONDS);
                } else {
                    client.connectionReady(connection);
                }
            });
        }
    }

}
