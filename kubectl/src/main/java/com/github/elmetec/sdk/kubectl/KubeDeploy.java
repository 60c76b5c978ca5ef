/*
 * Creates and deletes single-container deployments in the "default" namespace. createDeploy builds
 * the whole object tree from a DeployReq in memory and sends it in one create call at the end. A
 * failure while building therefore leaves the cluster untouched. The three constructors differ
 * only in where the ApiClient gets its configuration.
 */
package com.github.elmetec.sdk.kubectl;

import com.github.elmetec.sdk.kubectl.api.IDeploy;
import com.github.elmetec.sdk.kubectl.api.module.DeployReq;
import com.github.elmetec.sdk.kubectl.util.K8sUtil;

import io.kubernetes.client.ApiClient;
import io.kubernetes.client.apis.AppsV1Api;
import io.kubernetes.client.custom.Quantity;
import io.kubernetes.client.models.V1Affinity;
import io.kubernetes.client.models.V1Container;
import io.kubernetes.client.models.V1Deployment;
import io.kubernetes.client.models.V1DeploymentSpec;
import io.kubernetes.client.models.V1EmptyDirVolumeSource;
import io.kubernetes.client.models.V1EnvVar;
import io.kubernetes.client.models.V1EnvVarBuilder;
import io.kubernetes.client.models.V1LabelSelector;
import io.kubernetes.client.models.V1ObjectMeta;
import io.kubernetes.client.models.V1PodSpec;
import io.kubernetes.client.models.V1PodTemplateSpec;
import io.kubernetes.client.models.V1ResourceRequirements;
import io.kubernetes.client.models.V1Volume;
import io.kubernetes.client.util.ClientBuilder;
import io.kubernetes.client.util.KubeConfig;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class KubeDeploy implements IDeploy {

    private final ApiClient client;

    private AppsV1Api appApi;

    public KubeDeploy() throws Exception {
        this.client =
                ClientBuilder
                        .cluster()
                        .build();
        this.appApi = new AppsV1Api(client);
    }

    /**
     * Takes an already parsed kubeconfig, so callers can load it from any source.
     */
    public KubeDeploy(KubeConfig kubeConfig) throws Exception {
        this.client =
                ClientBuilder
                        .kubeconfig(kubeConfig)
                        .build();
        this.appApi = new AppsV1Api(client);
    }

    public KubeDeploy(String configPath) throws Exception {
        try (FileReader reader = new FileReader(configPath)) {
            this.client =
                    ClientBuilder
                            .kubeconfig(KubeConfig.loadKubeConfig(reader))
                            .build();
        }
        this.appApi = new AppsV1Api(client);
    }

    /**
     * The deploy name serves as object name, label source, selector, container name and volume
     * name. It must therefore meet Kubernetes naming rules, or the API server rejects the request.
     * The same labels go to metadata, selector and pod template, because apps/v1 requires the
     * selector to match the template labels. API errors, such as a conflict when the name already
     * exists, propagate to the caller.
     */
    @Override
    public void createDeploy(DeployReq deployReq) throws Exception {
        V1Deployment v1Deployment = new V1Deployment();
        v1Deployment.setApiVersion("apps/v1");
        v1Deployment.setKind("Deployment");
        V1ObjectMeta v1ObjectMeta = new V1ObjectMeta();
        v1ObjectMeta.setName(deployReq.getDeployName());
        v1ObjectMeta.setLabels(K8sUtil.getMap(deployReq.getDeployName()));
        v1Deployment.setMetadata(v1ObjectMeta);

        V1DeploymentSpec v1DeploymentSpec = new V1DeploymentSpec();
        // Starts with a single replica, whatever the request holds.
        v1DeploymentSpec.setReplicas(1);
        V1LabelSelector v1LabelSelector = new V1LabelSelector();
        v1LabelSelector.setMatchLabels(K8sUtil.getMap(deployReq.getDeployName()));
        v1DeploymentSpec.setSelector(v1LabelSelector);
        V1PodTemplateSpec v1PodTemplateSpec = new V1PodTemplateSpec();
        V1ObjectMeta templateMetadata = new V1ObjectMeta();
        templateMetadata.setLabels(K8sUtil.getMap(deployReq.getDeployName()));
        v1PodTemplateSpec.setMetadata(templateMetadata);
        V1PodSpec v1PodSpec = new V1PodSpec();
        List<V1Container> containerList = new ArrayList<>();
        V1Container v1Container = new V1Container();
        v1Container.setName(deployReq.getDeployName());
        v1Container.setImage(deployReq.getImage());
        // One map serves as both limits and requests, so each container's requests equal its
        // limits for memory and cpu. Quantity parses the strings, so a malformed value throws here
        // before any call is made.
        Map<String, Quantity> map = new HashMap<>();
        map.put("memory", new Quantity(deployReq.getMemoryLimit()));
        map.put("cpu", new Quantity(deployReq.getCpuLimit()));
        V1ResourceRequirements v1ResourceRequirements = new V1ResourceRequirements();
        v1ResourceRequirements.setLimits(map);
        v1ResourceRequirements.setRequests(map);
        v1Container.setResources(v1ResourceRequirements);
        List<V1EnvVar> envVars = new ArrayList<>();
        // getEnvMap must be non-null. Each entry becomes a plain name/value variable, in the map's
        // iteration order.
        deployReq.getEnvMap().forEach((name, value) -> {
            envVars.add(new V1EnvVarBuilder().withName(name).withValue(value).build());
        });
        v1Container.setEnv(envVars);
        containerList.add(v1Container);
        List<V1Volume> v1Volumes = new ArrayList<>();
        V1Volume v1Volume = new V1Volume();
        // The API server rejects a volume with no name or no source.
        v1Volume.setName(deployReq.getDeployName());
        // An empty-directory volume lives only as long as the pod. No volume mount is set on the
        // container, so the container does not see it.
        v1Volume.setEmptyDir(new V1EmptyDirVolumeSource());
        v1Volumes.add(v1Volume);
        v1PodSpec.setVolumes(v1Volumes);
        // An empty affinity adds no scheduling constraints.
        V1Affinity v1Affinity = new V1Affinity();
        v1PodSpec.setAffinity(v1Affinity);
        v1PodSpec.setContainers(containerList);
        v1PodTemplateSpec.setSpec(v1PodSpec);
        v1DeploymentSpec.setTemplate(v1PodTemplateSpec);
        v1Deployment.setSpec(v1DeploymentSpec);
        // The trailing nulls leave the optional query parameters unset.
        appApi.createNamespacedDeployment("default", v1Deployment,
                null, null, null);
    }

    @Override
    public void deleteDeploy(String deployName) throws Exception {

        // Name comes first, then namespace. The remaining nulls keep the default delete options.
        appApi.deleteNamespacedDeployment(deployName, "default", null, null,
                null, null, null, null);
    }
}
