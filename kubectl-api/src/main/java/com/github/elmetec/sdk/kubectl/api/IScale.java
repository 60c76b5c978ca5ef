package com.github.elmetec.sdk.kubectl.api;

public interface IScale {

    /**
     * Autoscales the Deployment deployName in "default" between min and max replicas at cpuPercent
     * CPU; nothing here checks min against max.
     */
    void createScaleHorizontal(String scaleName, String deployName, int cpuPercent,
                               int min, int max) throws Exception;

    void deleteScaleHorizontal(String name) throws Exception;

}
