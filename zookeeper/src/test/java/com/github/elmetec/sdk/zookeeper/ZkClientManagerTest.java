/*
 * Drives ZkClientManager end to end against a mock Kubernetes API and an in-process ZooKeeper. The
 * test registers a ready zookeeper pod, writes a kubeconfig pointing at the mock server and starts
 * ZooKeeper on 2181. It then checks path creation and sequence numbers, reading the created node
 * back through a separate Curator client. All of this setup is done before getInstance is called.
 */
package com.github.elmetec.sdk.zookeeper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.elmetec.sdk.kubectl.constant.KubectlConstant;

import io.fabric8.kubernetes.api.model.PodBuilder;
import io.fabric8.kubernetes.client.KubernetesClient;
import io.fabric8.kubernetes.client.server.mock.EnableKubernetesMockClient;
import io.fabric8.kubernetes.client.server.mock.KubernetesMockServer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryOneTime;
import org.apache.curator.test.TestingServer;
import org.junit.jupiter.api.Test;

/**
 * ZooKeeper is found as a service finds it: the kubeconfig at its fixed path, one zookeeper pod,
 * the host zookeeper-0.zookeeper (mapped to 127.0.0.1 by this JVM's hosts file) on port 2181.
 */
@EnableKubernetesMockClient(crud = true, https = false)
class ZkClientManagerTest {

    /**
     * The EnableKubernetesMockClient extension injects this static field and the client below
     * before the test runs.
     */
    static KubernetesMockServer server;

    static KubernetesClient client;

    @Test
    void pathsAndSequencesThroughKubernetesDiscovery() throws Exception {
        // Created through the CRUD mock, so later reads against the mock server return this pod.
        // The StatefulSet owner and the ready container named zookeeper are the details the pod
        // carries for discovery.
        client.pods().inNamespace("default").resource(new PodBuilder().withNewMetadata().withName("zookeeper-0")
                .addNewOwnerReference().withKind("StatefulSet").withName("zookeeper").endOwnerReference().endMetadata()
                .withNewSpec().endSpec().withNewStatus().addNewContainerStatus().withName("zookeeper").withReady(true).endContainerStatus()
                .endStatus().build()).create();
        Path config = Path.of(KubectlConstant.CONFIG_PATH);
        Files.createDirectories(config.getParent());
        // Plain http matches the mock started with https off, and the token is a dummy. Any
        // existing file at CONFIG_PATH is overwritten.
        Files.writeString(config, "apiVersion: v1\nkind: Config\ncurrent-context: c\nclusters:\n- name: k\n  cluster:\n"
                + "    server: http://localhost:" + server.getPort() + "\ncontexts:\n- name: c\n  context:\n"
                + "    cluster: k\n    user: u\nusers:\n- name: u\n  user:\n    token: t\n");

        // The fixed port 2181 is the port named in the class comment; the true argument starts the
        // server at once.
        try (TestingServer zookeeper = new TestingServer(2181, true);
             CuratorFramework reader = CuratorFrameworkFactory.newClient(zookeeper.getConnectString(), new RetryOneTime(100))) {
            ZkClientManager manager = ZkClientManager.getInstance();
            manager.createPath("a", "b");
            reader.start();
            // The assertion fixes the layout: the path segments a and b end up under /sh/svc.
            assertNotNull(reader.checkExists().forPath("/sh/svc/a/b"));

            // Only ordering is asserted between the two calls, not a step of one.
            int first = manager.getSequence("orders");
            int second = manager.getSequence("orders");
            assertTrue(second > first);
            // A name not used before starts at 0, independent of the orders counter, so sequences
            // are kept per name.
            assertEquals(0, manager.getSequence("users"));
        }
    }
}
