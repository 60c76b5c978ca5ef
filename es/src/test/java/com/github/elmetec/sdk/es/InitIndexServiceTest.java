/*
 * Starts EsStubServer on the port given in ES_HOST and adds two indexes, then adds one of them
 * again with a different mapping. It reads each index's mapping back over HTTP to check that the
 * second add left the first mapping unchanged.
 */
package com.github.elmetec.sdk.es;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.github.elmetec.stubs.es.EsStubServer;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class InitIndexServiceTest {

    /**
     * Sends a GET for /{index}/_mapping to ES_HOST and returns the body as a string.
     */
    private static String mapping(String index) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://" + System.getenv("ES_HOST") + "/" + index + "/_mapping")).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
    }

    @Test
    void addIndexCreatesMissingIndexesAndKeepsExistingOnes() throws Exception {
        // ES_HOST must be host:port. The port is the part after the colon; without a colon,
        // indexing the split result fails.
        EsStubServer server = new EsStubServer(Integer.parseInt(System.getenv("ES_HOST").split(":")[1]));
        try {
            InitIndexService.getInstance().addIndex("users", "{\"properties\":{\"name\":{\"type\":\"keyword\"}}}");
            InitIndexService.getInstance().addIndex("orders", "{\"properties\":{\"total\":{\"type\":\"long\"}}}");
            // Adds "users" a second time, with an "age" mapping that the check below expects to be
            // absent.
            InitIndexService.getInstance().addIndex("users", "{\"properties\":{\"age\":{\"type\":\"long\"}}}");
            // Only the first "name" mapping is expected, so an existing index is kept and not
            // merged.
            assertEquals("{\"users\":{\"mappings\":{\"properties\":{\"name\":{\"type\":\"keyword\"}}}}}", mapping("users"));
            assertEquals("{\"orders\":{\"mappings\":{\"properties\":{\"total\":{\"type\":\"long\"}}}}}", mapping("orders"));
        } finally {
            // Stops the stub even when an assertion fails.
            server.stop();
        }
    }
}
