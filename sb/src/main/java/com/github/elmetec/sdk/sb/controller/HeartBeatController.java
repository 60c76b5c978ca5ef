/*
 * Serves GET /readiness and /liveness probe endpoints whose responses carry no body. Each handler
 * delegates to an IHealthCheck bean when one is present in the Spring context, and otherwise
 * answers 200 OK unconditionally.
 */
package com.github.elmetec.sdk.sb.controller;

import com.github.elmetec.sdk.sb.api.IHealthCheck;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class HeartBeatController {

    private static final Logger log = LoggerFactory.getLogger(HeartBeatController.class);

    /**
     * With required set to false, the field stays null when no IHealthCheck bean exists, and the
     * null checks below rely on that.
     */
    @Autowired(required = false)
    private IHealthCheck iHealthCheck;

    @GetMapping(path = "/readiness", consumes = "*/*", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<Void> readiness() {
        // Without a provider, readiness is always reported as healthy.
        if (iHealthCheck == null) {
            return new ResponseEntity<>(HttpStatus.OK);
        }
        return iHealthCheck.readiness();
    }

    @GetMapping(path = "/liveness", consumes = "*/*", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<Void> liveness() {
        if (iHealthCheck == null) {
            return new ResponseEntity<>(HttpStatus.OK);
        }
        return iHealthCheck.liveness();
    }

}
