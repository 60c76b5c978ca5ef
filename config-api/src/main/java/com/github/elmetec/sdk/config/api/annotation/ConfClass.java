/*
 * Runtime-visible annotation that assigns a class to a named config group.
 */
package com.github.elmetec.sdk.config.api.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ConfClass {

    String configGroup();

}
