/*
 * Attribute-free annotation kept at run time, so reflection can see it.
 */
package com.github.elmetec.sdk.config.api.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Required {

}
