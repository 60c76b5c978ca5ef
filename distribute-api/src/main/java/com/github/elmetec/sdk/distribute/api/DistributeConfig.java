/*
 * Holds which distributed backend to use, as one enum field.
 */
package com.github.elmetec.sdk.distribute.api;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class DistributeConfig {

    private DistributeImplEnum distributeImplEnum;

}
