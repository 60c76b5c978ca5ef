/*
 * Reads the Kubernetes "default" namespace through the official Java client and turns stateful
 * sets, deployments, services and pods into small module objects, which the public lookups then
 * filter by name. Every public query lists the whole namespace again on each call, so nothing is
 * cached and each result reflects the cluster at call time. The private list methods catch and log
 * failures and return whatever they gathered, possibly nothing. Callers therefore see a missing
 * resource and an API error the same way: as null, zero or an empty list. Both constructors build
 * one ApiClient that the apps and core API wrappers share.
 */
package com.github.elmetec.sdk.kubectl;

import com.github.elmetec.javatool.module.HostPort;
import com.github.elmetec.sdk.kubectl.api.IKubectl;
import com.github.elmetec.sdk.kubectl.module.KubectlDeployModule;
import com.github.elmetec.sdk.kubectl.module.KubectlPodModule;
import com.github.elmetec.sdk.kubectl.module.KubectlServiceModule;
import com.github.elmetec.sdk.kubectl.module.KubectlStatefulModule;
import com.github.elmetec.sdk.kubectl.module.PodType;

import io.kubernetes.client.ApiClient;
import io.kubernetes.client.apis.AppsV1Api;
import io.kubernetes.client.apis.CoreV1Api;
import io.kubernetes.client.models.V1ContainerStatus;
import io.kubernetes.client.models.V1Deployment;
import io.kubernetes.client.models.V1DeploymentList;
import io.kubernetes.client.models.V1ObjectMeta;
import io.kubernetes.client.models.V1Pod;
import io.kubernetes.client.models.V1PodList;
import io.kubernetes.client.models.V1PodSpec;
import io.kubernetes.client.models.V1PodStatus;
import io.kubernetes.client.models.V1Service;
import io.kubernetes.client.models.V1ServiceList;
import io.kubernetes.client.models.V1ServicePort;
import io.kubernetes.client.models.V1StatefulSet;
import io.kubernetes.client.models.V1StatefulSetList;
import io.kubernetes.client.util.ClientBuilder;
import io.kubernetes.client.util.KubeConfig;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class KubeClient implements IKubectl {

    /**
     * Built once per instance and shared by both API wrappers below, so they use the same
     * credentials and connection settings.
     */
    private final ApiClient client;

    private AppsV1Api appApi;

    private final CoreV1Api api;

    /**
     * Uses the in-cluster configuration, so this constructor only works when the process runs
     * inside a pod of the cluster.
     */
    public KubeClient() throws Exception {
        client =
                ClientBuilder
                        .cluster()
                        .build();
        this.appApi = new AppsV1Api(client);
        api = new CoreV1Api(client);
    }

    /**
     * Loads a kubeconfig file. The reader is closed by try-with-resources as soon as the client is
     * built. A missing or unreadable file throws out of the constructor, and no instance is
     * created.
     */
    public KubeClient(String configPath) throws Exception {
        try (FileReader reader = new FileReader(configPath)) {
            client =
                    ClientBuilder
                            .kubeconfig(KubeConfig.loadKubeConfig(reader))
                            .build();
        }
        this.appApi = new AppsV1Api(client);
        api = new CoreV1Api(client);
    }

    /**
     * Matches pods by the name of their first container status, not by stateful set name, and does
     * not check the pod type. Pods owned by a deployment whose container has the same name are
     * therefore included too. The result is an empty list when nothing matches or when listing
     * fails.
     */
    @Override
    public List<String> getStatefulHosts(String serviceName) {
        return getAllPods()
                .stream()
                .filter(module -> module.getContainerName().equals(serviceName))
                .map(KubectlPodModule::getHostname)
                .collect(Collectors.toList());
    }

    /**
     * Returns null both when no service has this name and when listing services failed, so callers
     * must check for null. Host and port come from the service's cluster IP and the module's port.
     */
    @Override
    public HostPort getServiceIpPort(String serviceName) {
        final KubectlServiceModule serviceModule = getServiceModule(serviceName);
        if (serviceModule == null) {
            return null;
        }
        return new HostPort(serviceModule.getClusterIp(), serviceModule.getPort());
    }

    /**
     * Yields 0 when no stateful set has this name or when listing failed, so a missing set can't
     * be told apart from one scaled to zero. Names are unique within a namespace, so findAny sees
     * at most one match.
     */
    @Override
    public int getStatefulReplicaTotal(String statefulName) {
        return getAllStatefuls()
                .stream()
                .filter(module -> module.getName().equals(statefulName))
                .map(KubectlStatefulModule::getReplicas)
                .findAny()
                .orElse(0);
    }

    /**
     * Same lookup as for stateful sets, run over deployments. Here too, 0 also stands for not
     * found or a failed listing.
     */
    @Override
    public int getDeployReplicaTotal(String deployName) {
        return getAllDeploys()
                .stream()
                .filter(module -> module.getName().equals(deployName))
                .map(KubectlDeployModule::getReplicas)
                .findAny()
                .orElse(0);
    }

    /**
     * Linear search over a fresh listing of all services; null when none matches.
     */
    private KubectlServiceModule getServiceModule(String serviceName) {
        return getAllServices()
                .stream()
                .filter(module -> module.getName().equals(serviceName))
                .findAny()
                .orElse(null);
    }

    /**
     * Any exception thrown while listing or looping ends the loop and returns the sets read so
     * far, which may be none.
     */
    private List<KubectlStatefulModule> getAllStatefuls() {
        List<KubectlStatefulModule> result = new ArrayList<>();
        try {
            // Every filter and paging argument is left null, so one response carries the whole
            // namespace.
            final V1StatefulSetList statefulSetList = appApi
                    .listNamespacedStatefulSet("default",
                            true, null, null, null,
                            null, null, null, null, null);
            for (final V1StatefulSet item : statefulSetList.getItems()) {
                V1ObjectMeta metadata = item.getMetadata();
                // Replicas are read from the spec, so this is the desired count, not how many pods
                // are running.
                result.add(new KubectlStatefulModule(metadata.getName(), item.getSpec().getReplicas()));
            }
        } catch (Exception e) {
            log.error("get all stateful exception ", e);
        }
        return result;
    }

    /**
     * Mirrors getAllStatefuls for deployments, with the same partial result on failure.
     */
    private List<KubectlDeployModule> getAllDeploys() {
        List<KubectlDeployModule> result = new ArrayList<>();
        try {
            final V1DeploymentList v1DeploymentList = appApi
                    .listNamespacedDeployment("default",
                            true, null, null, null,
                            null, null, null, null, null);
            for (final V1Deployment item : v1DeploymentList.getItems()) {
                V1ObjectMeta metadata = item.getMetadata();
                result.add(new KubectlDeployModule(metadata.getName(), item.getSpec().getReplicas()));
            }
        } catch (Exception e) {
            log.error("get all deploy exception ", e);
        }
        return result;
    }

    private List<KubectlServiceModule> getAllServices() {
        List<KubectlServiceModule> result = new ArrayList<>();
        try {
            final V1ServiceList serviceList = api
                    .listNamespacedService("default", true,
                            null, null, null, null,
                            null, null, null, null);
            for (final V1Service item : serviceList.getItems()) {
                // Only the first port of each service is used. A service with no ports throws
                // here, and the inner catch skips just that service.
                try {
                    final V1ServicePort v1ServicePort = item.getSpec().getPorts().get(0);
                    result.add(new KubectlServiceModule(item.getMetadata().getName(),
                            item.getSpec().getClusterIP(), v1ServicePort.getNodePort(),
                            v1ServicePort.getPort(), v1ServicePort.getTargetPort().getIntValue()));
                } catch (Exception e) {
                    // Logs only the message, not the stack trace, and moves on to the next
                    // service.
                    log.error("skip service [{}], message is [{}]", item.getMetadata().getName(), e.getMessage());
                }
            }
        } catch (Exception e) {
            // A failure of the listing call itself ends here and returns the services collected
            // before it.
            log.error("get all service exception ", e);
        }
        return result;
    }

    /**
     * Each readable pod becomes one module. Pods that are skipped by the inner catch make the
     * result shorter than the namespace's pod count.
     */
    private List<KubectlPodModule> getAllPods() {
        List<KubectlPodModule> result = new ArrayList<>();
        try {
            final V1PodList v1PodList = api
                    .listNamespacedPod("default",
                            true,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null);
            for (final V1Pod item : v1PodList.getItems()) {
                V1ObjectMeta metadata = item.getMetadata();
                // The inner catch skips only a pod it can't read and keeps the rest.
                try {
                    // The first owner reference decides the pod type. A pod with no owner reference
                    // throws here.
                    final String kind = metadata.getOwnerReferences().get(0).getKind();
                    V1PodSpec spec = item.getSpec();
                    V1PodStatus status = item.getStatus();
                    // Only the first container is considered. A pod that has no container statuses yet
                    // (a pending pod) throws here.
                    final V1ContainerStatus containerStatus = status.getContainerStatuses().get(0);
                    final String containerStatusName = containerStatus.getName();
                    // Logged at info level for every pod on each call, so each public lookup
                    // writes one line per pod.
                    log.info("kind is [{}] host ip is [{}], pod ip is [{}], hostname is [{}] container name is [{}]",
                            kind,
                            status.getHostIP(),
                            status.getPodIP(),
                            spec.getHostname(),
                            containerStatusName);
                    // valueOf is case-sensitive and throws for any kind without a matching PodType
                    // constant.
                    final PodType podType = PodType.valueOf(kind);
                    // Readiness is taken from the first container status only.
                    result.add(new KubectlPodModule(podType,
                            status.getHostIP(),
                            status.getPodIP(),
                            spec.getHostname(),
                            containerStatusName,
                            containerStatus.isReady()));
                } catch (Exception e) {
                    log.error("may be unknown enum or unready pod, protect, pod is [{}], message is [{}]",
                            metadata.getName(), e.getMessage());
                }
            }
        } catch (Exception e) {
            // An API failure while listing returns the pods collected before it, usually none.
            log.error("get all pod exception ", e);
        }
        return result;
    }

}
