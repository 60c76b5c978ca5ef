/*
 * Builds IRedisClient instances from host and port pairs. The single-node variants return a
 * LettuceClient, and the cluster variants return a LettuceClusterClient with one seed URI per
 * HostPort. Each returns once the connect has started, not once it has finished.
 */
package com.github.elmetec.sdk.redis;

import com.github.elmetec.javatool.module.HostPort;

import io.lettuce.core.RedisClient;
import io.lettuce.core.RedisURI;
import io.lettuce.core.cluster.RedisClusterClient;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LettuceClientFactory {

    private static final Logger log = LoggerFactory.getLogger(LettuceClientFactory.class);

    public static IRedisClient createRedisClient(HostPort hostPort) {
        // This variant puts a five-second timeout on the URI; the password variant below sets
        // none, so it keeps Lettuce's default.
        RedisURI redisUri = new RedisURI(hostPort.getHost(), hostPort.getPort(), Duration.ofSeconds(5));
        final RedisClient redisClient = RedisClient.create(redisUri);
        return new LettuceClient(redisClient, redisUri);
    }

    public static IRedisClient createRedisClient(HostPort hostPort, String password) {
        final RedisURI redisUri = RedisURI.builder().withHost(hostPort.getHost()).withPort(hostPort.getPort())
                .withPassword(password).build();
        RedisClient redisClient = RedisClient.create(redisUri);
        return new LettuceClient(redisClient, redisUri);
    }

    public static IRedisClient createRedisClusterClient(List<HostPort> hostPorts) {
        // Each HostPort becomes one seed URI, in list order, and the cluster client learns the
        // rest of the topology from these seeds.
        final List<RedisURI> redisUris = hostPorts.stream().map(hostPort -> {
            return RedisURI.builder().withHost(hostPort.getHost()).withPort(hostPort.getPort()).build();
        }).collect(Collectors.toList());
        final RedisClusterClient redisClient = RedisClusterClient.create(redisUris);
        return new LettuceClusterClient(redisClient, redisUris);
    }

    public static IRedisClient createRedisClusterClient(List<HostPort> hostPorts, String password) {
        final List<RedisURI> redisUris = hostPorts.stream().map(hostPort -> {
            // Every seed URI carries the same password.
            return RedisURI.builder().withHost(hostPort.getHost()).withPort(hostPort.getPort()).withPassword(password).build();
        }).collect(Collectors.toList());
        final RedisClusterClient redisClient = RedisClusterClient.create(redisUris);
        return new LettuceClusterClient(redisClient, redisUris);
    }

}
