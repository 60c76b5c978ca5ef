/*
 * Contract for readiness and liveness probes answered with bodiless HTTP responses.
 */
package com.github.elmetec.sdk.sb.api;

import org.springframework.http.ResponseEntity;

public interface IHealthCheck {

    ResponseEntity<Void> readiness();

    ResponseEntity<Void> liveness();

}
