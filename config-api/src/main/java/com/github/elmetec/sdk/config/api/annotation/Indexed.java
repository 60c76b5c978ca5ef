/*
 * Runtime-visible annotation carrying an integer order value that must be supplied.
 */
package com.github.elmetec.sdk.config.api.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Indexed {

    int order();

}
