/*
 * Static factories that choose how a KubeClient is configured: in-cluster credentials, or the
 * kubeconfig file at the path held in KubectlConstant.
 */
package com.github.elmetec.sdk.kubectl;

import com.github.elmetec.sdk.kubectl.api.IKubectl;
import com.github.elmetec.sdk.kubectl.constant.KubectlConstant;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class KubeClientManager {

    public static IKubectl createClientCluster() throws Exception {
        return new KubeClient();
    }

    public static IKubectl createClientOutSide() throws Exception {
        return new KubeClient(KubectlConstant.CONFIG_PATH);
    }

}
