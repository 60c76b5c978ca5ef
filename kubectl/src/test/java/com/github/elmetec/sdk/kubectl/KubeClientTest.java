/*
 * Seeds a fabric8 mock Kubernetes server with pods, services, a StatefulSet and a Deployment, and
 * writes a kubeconfig that points at it. It then checks KubeClient's lookups, including what they
 * return for missing names. Through KubeManager, it also creates and deletes a Deployment and a
 * horizontal pod autoscaler, reading each resource back with the injected client.
 */
package com.github.elmetec.sdk.kubectl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.github.elmetec.javatool.module.HostPort;
import com.github.elmetec.sdk.kubectl.api.IKubectl;
import com.github.elmetec.sdk.kubectl.api.IScale;
import com.github.elmetec.sdk.kubectl.api.KubeManager;
import com.github.elmetec.sdk.kubectl.api.module.DeployReq;

import io.fabric8.kubernetes.api.model.Pod;
import io.fabric8.kubernetes.api.model.PodBuilder;
import io.fabric8.kubernetes.api.model.ServiceBuilder;
import io.fabric8.kubernetes.api.model.apps.Deployment;
import io.fabric8.kubernetes.api.model.apps.DeploymentBuilder;
import io.fabric8.kubernetes.api.model.apps.StatefulSetBuilder;
import io.fabric8.kubernetes.api.model.autoscaling.v1.HorizontalPodAutoscalerSpec;
import io.fabric8.kubernetes.client.KubernetesClient;
import io.fabric8.kubernetes.client.server.mock.EnableKubernetesMockClient;
import io.fabric8.kubernetes.client.server.mock.KubernetesMockServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * crud = true makes the mock store created objects so they can be read back. https = false matches
 * the http URL used in the kubeconfig.
 */
@EnableKubernetesMockClient(crud = true, https = false)
class KubeClientTest {

    /**
     * The mock extension injects this server and the client below into these static fields.
     */
    static KubernetesMockServer server;

    static KubernetesClient client;

    private static String url() {
        return "http://" + server.getHostName() + ":" + server.getPort();
    }

    /**
     * A null owner leaves out the owner reference, and a null container leaves out the status. Any
     * owner reference is always named "zookeeper", with the given kind.
     */
    private static Pod pod(String name, String owner, String container) {
        PodBuilder pod = new PodBuilder().withNewMetadata().withName(name).endMetadata()
                .withNewSpec().withHostname(name).endSpec();
        if (owner != null) {
            pod.editMetadata().addNewOwnerReference().withKind(owner).withName("zookeeper").endOwnerReference().endMetadata();
        }
        if (container != null) {
            pod.withNewStatus().addNewContainerStatus().withName(container).withReady(true).endContainerStatus().endStatus();
        }
        return pod.build();
    }

    @Test
    void lookupsSkipOnlyUnreadablePodsAndServices(@TempDir Path dir) throws Exception {
        // Of these five pods, only c-zk0 and e-zk1 are expected back. a-pending has no status,
        // b-ownerless has no owner, and d-web is owned by a ReplicaSet.
        for (Pod pod : List.of(pod("a-pending", "StatefulSet", null), pod("b-ownerless", null, "zookeeper"),
                pod("c-zk0", "StatefulSet", "zookeeper"), pod("d-web", "ReplicaSet", "web"), pod("e-zk1", "StatefulSet", "zookeeper"))) {
            client.pods().inNamespace("default").resource(pod).create();
        }
        client.services().inNamespace("default").resource(new ServiceBuilder().withNewMetadata().withName("a-portless")
                .endMetadata().withNewSpec().endSpec().build()).create();
        client.services().inNamespace("default").resource(new ServiceBuilder().withNewMetadata().withName("zk")
                .endMetadata().withNewSpec().withClusterIP("10.0.0.7").addNewPort().withPort(2181)
                .withNewTargetPort(2181).endPort().endSpec().build()).create();
        client.apps().statefulSets().inNamespace("default").resource(new StatefulSetBuilder().withNewMetadata()
                .withName("zookeeper").endMetadata().withNewSpec().withReplicas(3).endSpec().build()).create();
        client.apps().deployments().inNamespace("default").resource(new DeploymentBuilder().withNewMetadata()
                .withName("web").endMetadata().withNewSpec().withReplicas(2).endSpec().build()).create();
        Path config = dir.resolve("kube-config");
        // A minimal kubeconfig with one cluster, context and user (token "t"), pointing at the
        // mock's URL.
        Files.writeString(config, "apiVersion: v1\nkind: Config\ncurrent-context: c\nclusters:\n- name: k\n  cluster:\n"
                + "    server: " + url() + "\ncontexts:\n- name: c\n  context:\n    cluster: k\n    user: u\n"
                + "users:\n- name: u\n  user:\n    token: t\n");

        IKubectl kubectl = new KubeClient(config.toString());
        // Expected in this order, with the unmatched pods left out.
        assertEquals(List.of("c-zk0", "e-zk1"), kubectl.getStatefulHosts("zookeeper"));
        assertEquals(new HostPort("10.0.0.7", 2181), kubectl.getServiceIpPort("zk"));
        assertEquals(3, kubectl.getStatefulReplicaTotal("zookeeper"));
        assertEquals(2, kubectl.getDeployReplicaTotal("web"));
        // Missing names give an empty list, null or 0 rather than an exception.
        assertEquals(List.of(), kubectl.getStatefulHosts("none"));
        assertNull(kubectl.getServiceIpPort("none"));
        assertEquals(0, kubectl.getStatefulReplicaTotal("none"));
        assertEquals(0, kubectl.getDeployReplicaTotal("none"));
    }

    @Test
    void deployCreateAndDeleteThroughKubeManager() throws Exception {
        DeployReq req = new DeployReq();
        req.setDeployName("api");
        req.setImage("api:1");
        req.setEnvMap(Map.of("MODE", "prod"));
        req.setCpuLimit("500m");
        req.setMemoryLimit("512Mi");
        new KubeManager(url(), null, null, null).createKubeDeploy().createDeploy(req);

        Deployment deployment = client.apps().deployments().inNamespace("default").withName("api").get();
        // The same {"app": "api"} label map is expected on the metadata, the selector and the pod
        // template.
        assertEquals(Map.of("app", "api"), deployment.getMetadata().getLabels());
        assertEquals(Map.of("app", "api"), deployment.getSpec().getSelector().getMatchLabels());
        assertEquals(Map.of("app", "api"), deployment.getSpec().getTemplate().getMetadata().getLabels());
        // The deploy is expected to have its image, env value and cpu/memory limits on the first
        // container.
        var container = deployment.getSpec().getTemplate().getSpec().getContainers().get(0);
        assertEquals("api:1", container.getImage());
        assertEquals("prod", container.getEnv().get(0).getValue());
        assertEquals("500m", container.getResources().getLimits().get("cpu").toString());
        assertEquals("512Mi", container.getResources().getLimits().get("memory").toString());
        // The pod template also gets an emptyDir volume named after the deploy.
        var volume = deployment.getSpec().getTemplate().getSpec().getVolumes().get(0);
        assertEquals("api", volume.getName());
        assertNotNull(volume.getEmptyDir());

        new KubeManager(url(), null, null, null).createKubeDeploy().deleteDeploy("api");
        // Deletion is checked by the resource no longer being found.
        assertNull(client.apps().deployments().inNamespace("default").withName("api").get());
    }

    @Test
    void scaleCreateAndDeleteThroughKubeManager() throws Exception {
        IScale scale = new KubeManager(url(), null, null, null).createKubeScale();
        // As the assertions show, the arguments map to target CPU 80%, min replicas 2 and max
        // replicas 5, aimed at "api".
        scale.createScaleHorizontal("api-hpa", "api", 80, 2, 5);

        HorizontalPodAutoscalerSpec spec = client.autoscaling().v1().horizontalPodAutoscalers()
                .inNamespace("default").withName("api-hpa").get().getSpec();
        assertEquals(2, spec.getMinReplicas());
        assertEquals(5, spec.getMaxReplicas());
        assertEquals(80, spec.getTargetCPUUtilizationPercentage());
        assertEquals("api", spec.getScaleTargetRef().getName());

        scale.deleteScaleHorizontal("api-hpa");
        // Deleting the autoscaler removes it from the server.
        assertNull(client.autoscaling().v1().horizontalPodAutoscalers().inNamespace("default").withName("api-hpa").get());
    }
}
