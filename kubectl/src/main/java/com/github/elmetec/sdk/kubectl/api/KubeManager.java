/*
 * Builds a Kubernetes client configuration in memory from a server URL and credential strings
 * instead of reading a kubeconfig file. The constructor assembles lists of nested maps in the same
 * shape as a kubeconfig document, with one context tying one cluster to one user, then selects
 * that context. Both factory methods pass the same configuration to the objects they create.
 */
package com.github.elmetec.sdk.kubectl.api;

import com.github.elmetec.sdk.kubectl.KubeDeploy;
import com.github.elmetec.sdk.kubectl.KubeScale;

import io.kubernetes.client.util.KubeConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class KubeManager {

    /**
     * Set once in the constructor and shared by every object the factory methods return.
     */
    private final KubeConfig kubeConfig;

    /**
     * The credential arguments are stored unchanged under kubeconfig's "-data" keys, which hold
     * base64-encoded content rather than file paths.
     */
    public KubeManager(String server, String certificateAuthorityData, String clientCertificateData, String clientKeyData) {
        ArrayList<Object> contexts = new ArrayList<>();
        LinkedHashMap<String, Object> contextMap = new LinkedHashMap<>();
        contextMap.put("name", "internal");
        LinkedHashMap<String, Object> contextInnerMap = new LinkedHashMap<>();
        // These values must match the names given in the cluster and user entries below, or the
        // context cannot resolve them.
        contextInnerMap.put("cluster", "internalCluster");
        contextInnerMap.put("user", "user");
        contextMap.put("context", contextInnerMap);
        contexts.add(contextMap);

        ArrayList<Object> clusters = new ArrayList<>();
        LinkedHashMap<String, Object> clusterMap = new LinkedHashMap<>();
        clusterMap.put("name", "internalCluster");
        LinkedHashMap<String, Object> clusterInnerMap = new LinkedHashMap<>();
        clusterInnerMap.put("server", server);
        clusterInnerMap.put("certificate-authority-data", certificateAuthorityData);
        clusterMap.put("cluster", clusterInnerMap);
        clusters.add(clusterMap);

        ArrayList<Object> users = new ArrayList<>();
        LinkedHashMap<String, Object> userMap = new LinkedHashMap<>();
        userMap.put("name", "user");
        LinkedHashMap<String, Object> userInnerMap = new LinkedHashMap<>();
        userInnerMap.put("client-certificate-data", clientCertificateData);
        userInnerMap.put("client-key-data", clientKeyData);
        userMap.put("user", userInnerMap);
        users.add(userMap);

        this.kubeConfig = new KubeConfig(contexts, clusters, users);
        // Must equal the context's name above.
        this.kubeConfig.setContext("internal");
        LinkedHashMap<String, String> preferences = new LinkedHashMap<>();
        this.kubeConfig.setPreferences(preferences);
    }

    public IDeploy createKubeDeploy() throws Exception {
        return new KubeDeploy(kubeConfig);
    }

    public IScale createKubeScale() throws Exception {
        return new KubeScale(kubeConfig);
    }

}
