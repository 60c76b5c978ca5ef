/*
 * Declares lookups for stateful hosts by namespace, a service host and port, and stateful or
 * deploy replica totals.
 */
package com.github.elmetec.sdk.kubectl;

import com.github.elmetec.javatool.module.HostPort;

import java.util.List;

public interface IKubectl {

    List<String> getStatefulHosts(String namespace);

    HostPort getServiceIpPort(String serviceYamlPath);

    int getStatefulReplicaTotal(String statefulYaml);

    int getDeployReplicaTotal(String deployYaml);


}
