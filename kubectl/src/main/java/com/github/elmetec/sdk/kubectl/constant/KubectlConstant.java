/*
 * Shared string constants: a default name value and a fixed kube config file path.
 */
package com.github.elmetec.sdk.kubectl.constant;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class KubectlConstant {

    public static final String DEFAULT = "default";

    public static final String CONFIG_PATH = "/opt/sh/secret/kube-config";

}
