package com.github.elmetec.sdk.kubectl.module;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class KubectlStatefulModule {

    /**
     * The StatefulSet's metadata name, which KubeClient lookups compare exactly.
     */
    private String name;

    /**
     * Boxed, as the API server's spec gives it.
     */
    private Integer replicas;

}
