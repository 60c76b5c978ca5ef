/*
 * Creates and deletes autoscaling/v1 horizontal pod autoscalers in the "default" namespace that
 * scale a named deployment on CPU use. Each method sends one request and lets API errors propagate
 * to the caller. Only the autoscaling API wrapper is kept; the ApiClient is local to each
 * constructor.
 */
package com.github.elmetec.sdk.kubectl;

import com.github.elmetec.sdk.kubectl.api.IScale;

import io.kubernetes.client.ApiClient;
import io.kubernetes.client.apis.AutoscalingV1Api;
import io.kubernetes.client.models.V1CrossVersionObjectReference;
import io.kubernetes.client.models.V1HorizontalPodAutoscaler;
import io.kubernetes.client.models.V1HorizontalPodAutoscalerSpec;
import io.kubernetes.client.models.V1ObjectMeta;
import io.kubernetes.client.util.ClientBuilder;
import io.kubernetes.client.util.KubeConfig;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class KubeScale implements IScale {

    private final AutoscalingV1Api scalingApi;

    public KubeScale() throws Exception {
        final ApiClient client = ClientBuilder
                .cluster()
                .build();
        this.scalingApi = new AutoscalingV1Api(client);
    }

    public KubeScale(KubeConfig kubeConfig) throws Exception {
        final ApiClient client = ClientBuilder
                .kubeconfig(kubeConfig)
                .build();
        this.scalingApi = new AutoscalingV1Api(client);
    }

    /**
     * The autoscaler targets the apps/v1 Deployment named deployName. For example, cpuPercent 70,
     * min 1 and max 5 aim to keep average CPU near 70% of the requested CPU using 1 to 5 replicas.
     * No range check is done here, so a max below min is left to the API server's validation.
     */
    @Override
    public void createScaleHorizontal(String scaleName, String deployName, int cpuPercent,
                                  int min, int max) throws Exception {
        final V1HorizontalPodAutoscaler v1HorizontalPodAutoscaler = new V1HorizontalPodAutoscaler();
        v1HorizontalPodAutoscaler.setApiVersion("autoscaling/v1");
        v1HorizontalPodAutoscaler.setKind("HorizontalPodAutoscaler");
        final V1ObjectMeta v1ObjectMeta = new V1ObjectMeta();
        v1ObjectMeta.setName(scaleName);
        v1HorizontalPodAutoscaler.setMetadata(v1ObjectMeta);
        final V1HorizontalPodAutoscalerSpec autoscalerSpec = new V1HorizontalPodAutoscalerSpec();
        autoscalerSpec.setMinReplicas(min);
        autoscalerSpec.setMaxReplicas(max);
        autoscalerSpec.setTargetCPUUtilizationPercentage(cpuPercent);
        V1CrossVersionObjectReference v1CrossVersionObjectReference = new V1CrossVersionObjectReference();
        v1CrossVersionObjectReference.setApiVersion("apps/v1");
        v1CrossVersionObjectReference.setKind("Deployment");
        v1CrossVersionObjectReference.setName(deployName);
        autoscalerSpec.setScaleTargetRef(v1CrossVersionObjectReference);
        v1HorizontalPodAutoscaler.setSpec(autoscalerSpec);
        scalingApi.createNamespacedHorizontalPodAutoscaler("default", v1HorizontalPodAutoscaler,
                null, null, null);
    }

    @Override
    public void deleteScaleHorizontal(String scaleName) throws Exception {
        // Removes only the autoscaler. The deployment keeps the replica count it last had.
        scalingApi.deleteNamespacedHorizontalPodAutoscaler(scaleName, "default", null, null,
                null, null, null, null);
    }
}
