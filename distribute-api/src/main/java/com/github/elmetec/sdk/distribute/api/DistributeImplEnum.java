/*
 * Lists the four backend kinds that a DistributeConfig can select.
 */
package com.github.elmetec.sdk.distribute.api;

public enum DistributeImplEnum {

    REDIS,

    ZOOKEEPER,

    MONGO,

    POSTGRE

}
