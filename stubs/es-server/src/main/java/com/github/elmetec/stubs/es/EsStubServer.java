/*
 * Stand-in for an Elasticsearch server, which can't be had here: keeps indexes and their mappings
 * in memory and answers index exists (HEAD /index), create (PUT /index) and get mapping
 * (GET /index/_mapping) with Elasticsearch's status codes. The README says how to run it.
 */
package com.github.elmetec.stubs.es;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EsStubServer {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final Map<String, JsonNode> mappings = new ConcurrentHashMap<>();

    private final HttpServer server;

    public EsStubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new EsStubServer(args.length > 0 ? Integer.parseInt(args[0]) : 9200);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        String index = path[0];
        String method = exchange.getRequestMethod();
        boolean exists = mappings.containsKey(index);
        ObjectNode body = MAPPER.createObjectNode();
        int status = 200;
        if (path.length == 1 && method.equals("HEAD")) {
            status = exists ? 200 : 404;
        } else if (path.length == 1 && method.equals("PUT")) {
            if (exists) {
                status = 400;
                // Errors carry only type and index here, without the reason and root_cause fields
                // Elasticsearch adds.
                body = error("resource_already_exists_exception", index);
            } else {
                byte[] request = exchange.getRequestBody().readAllBytes();
                JsonNode json = request.length == 0 ? MAPPER.createObjectNode() : MAPPER.readTree(request);
                // Only the mappings part of the body is kept; settings and aliases, which
                // Elasticsearch applies, are dropped.
                mappings.put(index, json.has("mappings") ? json.get("mappings") : MAPPER.createObjectNode());
                body.put("acknowledged", true).put("shards_acknowledged", true).put("index", index);
            }
        } else if (path.length == 2 && path[1].equals("_mapping") && method.equals("GET")) {
            if (exists) {
                body.putObject(index).set("mappings", mappings.get(index));
            } else {
                status = 404;
                body = error("index_not_found_exception", index);
            }
        } else {
            status = 405;
            body = error("unsupported_operation_exception", index);
        }
        byte[] bytes = MAPPER.writeValueAsBytes(status >= 400 ? body.put("status", status) : body);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        if (method.equals("HEAD")) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static ObjectNode error(String type, String index) {
        ObjectNode body = MAPPER.createObjectNode();
        body.putObject("error").put("type", type).put("index", index);
        return body;
    }
}
