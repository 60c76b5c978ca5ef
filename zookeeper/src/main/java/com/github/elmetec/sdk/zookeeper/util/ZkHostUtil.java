/*
 * Builds a ZooKeeper connection string by asking Kubernetes how many stateful "zookeeper" hosts
 * exist and naming each by index with a fixed prefix and suffix.
 */
package com.github.elmetec.sdk.zookeeper.util;

import com.github.elmetec.sdk.kubectl.KubeClientManager;
import com.github.elmetec.sdk.kubectl.api.IKubectl;

import java.util.stream.Collectors;
import java.util.stream.IntStream;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class ZkHostUtil {

    private static final String PREFIX = "zookeeper-";

    private static final String SUFFIX = ".zookeeper";

    public static String getZkHost() {
        try {
            IKubectl clientOutSide = KubeClientManager.createClientOutSide();
            int instanceNum = clientOutSide.getStatefulHosts("zookeeper").size();
            // Names follow the stateful indices 0 to n-1, so three instances give
            // "zookeeper-0.zookeeper,zookeeper-1.zookeeper,zookeeper-2.zookeeper".
            return IntStream.range(0, instanceNum).mapToObj(value -> PREFIX + value + SUFFIX).
                    collect(Collectors.joining(","));
        } catch (Exception e) {
            log.error("get zk host address exception ", e);
            // The lookup failure reaches the caller as the cause, instead of a null host string.
            throw new IllegalStateException("get zk host address failed", e);
        }
    }

}
