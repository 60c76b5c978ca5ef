/*
 * Starts a Spring context that holds a recording IInstall bean and AdaptInstallService, and checks
 * that starting it calls only the Linux hook, exactly once. The OSX hook must not be called.
 */
package com.github.elmetec.sdk.adapt.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.github.elmetec.sdk.adapt.api.IInstall;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class AdaptInstallServiceTest {

    /**
     * Static, so calls made on the instance Spring creates land where the test reads them. It is
     * never cleared, so the assertion counts every call since the class was loaded.
     */
    static final List<String> CALLS = new ArrayList<>();

    static class RecordingInstall implements IInstall {
        @Override
        public void installOnLinux() {
            CALLS.add("linux");
        }

        @Override
        public void installOnOSX() {
            CALLS.add("osx");
        }
    }

    @Test
    void contextStartRunsTheLinuxHookOnce() {
        // This constructor registers both classes and refreshes the context, so any start-up hook
        // has run before the assertion. Try-with-resources closes the context afterwards.
        try (AnnotationConfigApplicationContext context =
                     new AnnotationConfigApplicationContext(RecordingInstall.class, AdaptInstallService.class)) {
            assertEquals(List.of("linux"), CALLS);
        }
    }
}
