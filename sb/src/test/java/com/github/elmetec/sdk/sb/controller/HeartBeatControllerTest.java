/*
 * Checks that the readiness and liveness endpoints answer 200 when no IHealthCheck bean exists,
 * and answer with the bean's own status when one is registered. Each probe goes through status,
 * which boots a fresh application, sends one GET and shuts the context down again, so the four
 * calls share no state. The two setups differ only in whether CheckConfig is added as a source.
 */
package com.github.elmetec.sdk.sb.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.github.elmetec.sdk.sb.api.IHealthCheck;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.servlet.context.ServletWebServerApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

class HeartBeatControllerTest {

    /**
     * Scanning the sdk.sb package pulls in the SDK's controllers, so the probe endpoints exist
     * without further configuration.
     */
    @SpringBootApplication(scanBasePackages = "com.github.elmetec.sdk.sb")
    static class HostApp {
    }

    /**
     * This class has no stereotype annotation, so HostApp's scan skips it. Its bean exists only
     * when the class is passed as a source, as in the last two assertions.
     */
    static class CheckConfig {
        @Bean
        IHealthCheck healthCheck() {
            return new IHealthCheck() {
                @Override
                public ResponseEntity<Void> readiness() {
                    return new ResponseEntity<>(HttpStatus.SERVICE_UNAVAILABLE);
                }

                @Override
                public ResponseEntity<Void> liveness() {
                    return new ResponseEntity<>(HttpStatus.ACCEPTED);
                }
            };
        }
    }

    private static int status(Class<?>[] sources, String path) {
        // Port 0 lets the server pick a free port, which is read back from the web server. Closing
        // the context in the try block stops the server before the next boot.
        try (ServletWebServerApplicationContext context = (ServletWebServerApplicationContext)
                new SpringApplicationBuilder(sources).properties("server.port=0").run()) {
            // TestRestTemplate hands back error statuses such as 503 as a response instead of
            // throwing, so every code can be compared.
            return new TestRestTemplate().getForEntity("http://localhost:" + context.getWebServer().getPort() + path, Void.class)
                    .getStatusCodeValue();
        }
    }

    @Test
    void probesAnswerOkWithoutCheckAndTheCheckAnswerWithOne() {
        assertEquals(200, status(new Class<?>[]{HostApp.class}, "/readiness"));
        assertEquals(200, status(new Class<?>[]{HostApp.class}, "/liveness"));
        assertEquals(503, status(new Class<?>[]{HostApp.class, CheckConfig.class}, "/readiness"));
        assertEquals(202, status(new Class<?>[]{HostApp.class, CheckConfig.class}, "/liveness"));
    }
}
