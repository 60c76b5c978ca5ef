package com.github.elmetec.sdk.example;

import com.github.elmetec.sdk.adapt.api.IInstall;

import lombok.extern.slf4j.Slf4j;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * A host service: scans the SDK's packages, so AdaptInstallService runs the install hook below at
 * start and HeartBeatController answers /readiness and /liveness.
 */
@Slf4j
@SpringBootApplication(scanBasePackages = "com.github.elmetec.sdk")
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Bean
    public IInstall install() {
        // IInstall has one abstract method, so a lambda is enough; its body is the install step
        // run at start.
        return () -> log.info("install hook ran");
    }

}
