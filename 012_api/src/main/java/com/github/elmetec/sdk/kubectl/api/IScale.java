package com.github.elmetec.sdk.kubectl.api;

public interface IScale {

    /**
     * Replica bounds and the CPU target are plain ints; nothing here checks minReplicas against
     * maxReplicas.
     */
    void createScaleHorizontal(String namespace, String name, int minReplicas,
                               int maxReplicas, int targetCpuUtilization) throws Exception;

    void deleteScaleHorizontal(String name) throws Exception;

}
