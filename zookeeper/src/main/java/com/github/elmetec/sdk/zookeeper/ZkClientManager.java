package com.github.elmetec.sdk.zookeeper;

import com.github.elmetec.javatool.util.EnvUtil;
import com.github.elmetec.sdk.zookeeper.util.ZkHostUtil;

import lombok.extern.slf4j.Slf4j;
import org.apache.curator.RetryPolicy;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.ExponentialBackoffRetry;
import org.apache.zookeeper.CreateMode;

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
        // The host string comes from ZkHostUtil, which throws when its lookup fails.
        client = CuratorFrameworkFactory.newClient(ZkHostUtil.getZkHost(), retryPolicy);
        client.start();
    }

    /**
     * create path, default is persist node
     *
     * @param strs path
     */
    public void createPath(String... strs) {
        String subPath = String.join("/", strs);
        // Paths live under "/sh/<service>/", e.g. ("a","b") for service "svc" gives "/sh/svc/a/b".
        String path = "/sh/" + EnvUtil.getServiceName() + "/" + subPath;
        try {
            client.create().creatingParentsIfNeeded().forPath(path);
        } catch (Exception e) {
            // Failures, including an existing node, are logged and not rethrown.
            log.error("zk create path exception ", e);
        }
    }

    public int getSequence(String scene) throws Exception {
        // A sequential node under /sh/<service>/<scene>/ takes the next number of that scene's
        // counter, so every process sharing this ZooKeeper gets distinct, increasing numbers.
        String path = client.create().creatingParentsIfNeeded().withMode(CreateMode.EPHEMERAL_SEQUENTIAL)
                .forPath("/sh/" + EnvUtil.getServiceName() + "/" + scene + "/seq-");
        return Integer.parseInt(path.substring(path.lastIndexOf('-') + 1));
    }

}
