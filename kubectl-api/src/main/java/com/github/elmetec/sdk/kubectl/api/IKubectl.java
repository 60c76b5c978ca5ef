/*
 * Lookups by name: the host names of a stateful set, a service's host and port, and replica totals
 * for stateful sets and deployments.
 */
package com.github.elmetec.sdk.kubectl.api;

import com.github.elmetec.javatool.module.HostPort;

import java.util.List;

public interface IKubectl {

    List<String> getStatefulHosts(String statefulName);

    HostPort getServiceIpPort(String serviceName);

    int getStatefulReplicaTotal(String statefulName);

    int getDeployReplicaTotal(String deployName);

}
