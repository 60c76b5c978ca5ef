package com.github.elmetec.sdk.kubectl.util;

import java.util.HashMap;
import java.util.Map;

public class K8sUtil {

    /**
     * The label map of a workload: {"app": name}, put on a Deployment, its selector and its pod
     * template.
     */
    public static Map<String, String> getMap(String name) {
        // A new mutable map on each call, so the Deployment, selector and template never share one
        // instance.
        Map<String, String> map = new HashMap<>();
        map.put("app", name);
        return map;
    }

}
