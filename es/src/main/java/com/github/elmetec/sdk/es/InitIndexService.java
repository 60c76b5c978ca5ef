package com.github.elmetec.sdk.es;

import com.github.elmetec.sdk.es.api.IInitIndex;

import org.apache.http.HttpHost;
import org.elasticsearch.client.Request;
import org.elasticsearch.client.Response;
import org.elasticsearch.client.RestClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitIndexService implements IInitIndex {

    private static final Logger log = LoggerFactory.getLogger(InitIndexService.class);

    /**
     * Created once when the class loads, so getInstance always returns this same object without
     * locking.
     */
    private static final InitIndexService instance = new InitIndexService();

    private final RestClient restClient;

    public static InitIndexService getInstance() {
        return instance;
    }

    /**
     * Private so no second instance can exist. The server is the ES_HOST environment variable
     * (host:port), localhost:9200 when it is unset.
     */
    private InitIndexService() {
        String esHost = System.getenv().getOrDefault("ES_HOST", "localhost:9200");
        restClient = RestClient.builder(HttpHost.create(esHost)).build();
    }

    /**
     * Creates the index with the mapping (the JSON of its mappings) when it doesn't exist yet; an
     * existing index is left as it is. Failures are logged.
     */
    @Override
    public void addIndex(String name, String mapping) {
        try {
            Response exists = restClient.performRequest(new Request("HEAD", "/" + name));
            if (exists.getStatusLine().getStatusCode() == 200) {
                log.info("index [{}] exists", name);
                return;
            }
            Request create = new Request("PUT", "/" + name);
            create.setJsonEntity("{\"mappings\":" + mapping + "}");
            restClient.performRequest(create);
            log.info("index [{}] created", name);
        } catch (Exception e) {
            log.error("add index exception, index is [{}]", name, e);
        }
    }

}
