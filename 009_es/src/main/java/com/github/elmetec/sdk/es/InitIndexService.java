package com.github.elmetec.sdk.es;

import com.github.elmetec.sdk.es.api.IInitIndex;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitIndexService implements IInitIndex {

    private static final Logger log = LoggerFactory.getLogger(InitIndexService.class);

    /**
     * Created once when the class loads, so getInstance always returns this same object without
     * locking.
     */
    private static final InitIndexService instance = new InitIndexService();

    public static InitIndexService getInstance() {
        return instance;
    }

    /**
     * Private so no second instance can exist.
     */
    private InitIndexService() {

    }

    @Override
    public void addIndex(String name, String mapping) {

    }

}
