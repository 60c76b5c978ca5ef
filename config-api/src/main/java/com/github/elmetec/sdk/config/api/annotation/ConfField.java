/*
 * Runtime-visible marker annotation without attributes, so reflection can detect its presence.
 */
package com.github.elmetec.sdk.config.api.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ConfField {
}
