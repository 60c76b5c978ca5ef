/*
 * Lombok data holder for one pod: its kind, host and pod IPs, hostname, container name and
 * readiness.
 */
package com.github.elmetec.sdk.kubectl.module;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * For the boolean isReady, Lombok generates isReady() and setReady().
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class KubectlPodModule {

    /**
     * podType
     */
    private PodType kind;
    /**
     * hostIp
     */
    private String hostIp;
    /**
     * podIp
     */
    private String podIp;

    /**
     * hostname
     */
    private String hostname;

    /**
     * container name
     */
    private String containerName;

    /**
     * ready
     */
    private boolean isReady;
}
