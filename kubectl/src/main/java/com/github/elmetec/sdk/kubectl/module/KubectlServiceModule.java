/*
 * Lombok data holder for one service's name, cluster IP and port numbers.
 */
package com.github.elmetec.sdk.kubectl.module;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@Data
@NoArgsConstructor
@AllArgsConstructor
public class KubectlServiceModule {

    private String name;

    private String clusterIp;

    /**
     * Ports are Integer rather than int, so an absent port stays null.
     */
    private Integer nodePort;

    private Integer port;

    private Integer targetPort;

}
