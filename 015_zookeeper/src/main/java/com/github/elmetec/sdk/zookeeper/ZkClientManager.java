package com.github.elmetec.sdk.zookeeper;

import com.github.elmetec.javatool.util.EnvUtil;
import com.github.elmetec.sdk.zookeeper.util.ZkHostUtil;

import lombok.extern.slf4j.Slf4j;
import org.apache.curator.RetryPolicy;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.ExponentialBackoffRetry;

@Slf4j
public class ZkClientManager {

    private static final ZkClientManager instance = new ZkClientManager();

    private CuratorFramework client;

    public static ZkClientManager getInstance() {
        return instance;
    }

    private ZkClientManager() {
        // Retries start at a 1000 ms base sleep, up to 3 attempts, growing exponentially.
        RetryPolicy retryPolicy = new ExponentialBackoffRetry(1000, 3);
        // The host string comes from ZkHostUtil and is null when its lookup fails.
        client = CuratorFrameworkFactory.newClient(ZkHostUtil.getZkHost(), retryPolicy);
        client.start();
    }

    /**
     * create path, default is persist node
     *
     * @param strs path
     */
    public void createPath(String... strs) {
        String collect = String.join("/", strs);
        // Paths live under "/sh/<service>/", e.g. ("a","b") for service "svc" gives "/sh/svc/a/b".
        String path = "/sh/" + EnvUtil.getServiceName() + "/" + collect;
        try {
            client.create().creatingParentsIfNeeded().forPath(path);
        } catch (Exception e) {
            // Failures, including an existing node, are logged and not rethrown.
            log.error("zk create path exception ", e);
        }
    }

    public int getSequence(String scene) throws Exception {
        // Fails if the service node already exists; the scene is unused and the result is always
        // 0.
        client.create().creatingParentsIfNeeded().forPath("/sh/" + EnvUtil.getServiceName());
        return 0;
    }

}
