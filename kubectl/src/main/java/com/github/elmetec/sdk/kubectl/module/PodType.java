/*
 * Pod kinds held by KubectlPodModule.kind.
 */
package com.github.elmetec.sdk.kubectl.module;

public enum PodType {

    StatefulSet, ReplicaSet, DaemonSet;

}
