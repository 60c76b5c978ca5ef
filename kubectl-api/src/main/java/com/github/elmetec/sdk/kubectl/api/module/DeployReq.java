/*
 * Lombok-generated data bean holding a deployment's name, image, environment map, and CPU and
 * memory limits as strings.
 */
package com.github.elmetec.sdk.kubectl.api.module;

import lombok.Data;

import java.util.Map;

@Data
public class DeployReq {

    private String deployName;

    private String image;

    private Map<String, String> envMap;

    private String cpuLimit;

    private String memoryLimit;

}
