/*
 * Exercises ConfigService through IConfig. One test follows a full add, get, modify and delete
 * cycle and checks the exact events the listener hears. The other checks that each failure result
 * leaves the stored configs unchanged.
 */
package com.github.elmetec.sdk.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.github.elmetec.sdk.config.api.BaseConfig;
import com.github.elmetec.sdk.config.api.ConfigListener;
import com.github.elmetec.sdk.config.api.IConfig;
import com.github.elmetec.sdk.config.api.annotation.Required;
import com.github.elmetec.sdk.config.api.module.ConfigAddResult;
import com.github.elmetec.sdk.config.api.module.ConfigModResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ConfigServiceTest {

    static class Db extends BaseConfig {
        @Required
        String url;

        Db(String name, String url) {
            setName(name);
            this.url = url;
        }
    }

    static class Queue extends BaseConfig {
    }

    /**
     * JUnit creates a new test instance per method, so each test starts with an empty service.
     */
    private final IConfig config = new ConfigService();

    @Test
    void registerAddGetModifyDeleteWithListener() {
        List<String> heard = new ArrayList<>();
        config.register(Db.class, new ConfigListener<Db>() {
            public void addConfig(Db c) {
                heard.add("add " + c.getName());
            }

            public void modConfig(Db o, Db n) {
                heard.add("mod " + o.getName() + ">" + n.getName() + " " + n.url);
            }

            public void delConfig(Db c) {
                heard.add("del " + c.getName());
            }
        });
        Db a = new Db("a", "u1");
        Db b = new Db("b", "u2");
        assertEquals(ConfigAddResult.SUCCESS, config.addConfig(a));
        assertEquals(ConfigAddResult.SUCCESS, config.addConfig(b));
        assertEquals("u1", config.getConfig(Db.class, "a").url);
        // Renames "a" to "c". The old name must no longer resolve, and the listener hears "mod
        // a>c".
        assertEquals(ConfigModResult.SUCCESS, config.modConfig("a", new Db("c", "u3")));
        assertNull(config.getConfig(Db.class, "a"));
        // Uses the object overload; only b's name, "b", is used to find the entry.
        assertEquals(ConfigModResult.SUCCESS, config.modConfig(b, new Db("b", "u4")));
        assertEquals("u4", config.getConfig(Db.class, "b").url);
        config.delConfig(Db.class, "c");
        config.delConfig(config.getConfig(Db.class, "b"));
        // Deleting a name that is not there fires no event; the expected list ends at "del b".
        config.delConfig(Db.class, "missing");
        assertNull(config.getConfig(Db.class, "b"));
        assertEquals(List.of("add a", "add b", "mod a>c u3", "mod b>b u4", "del c", "del b"), heard);
    }

    @Test
    void failuresChangeNothing() {
        // Fails before registration, even though the config itself is valid.
        assertEquals(ConfigAddResult.NOT_REGISTERED, config.addConfig(new Db("a", "u")));
        config.register(Db.class);
        config.register(Queue.class);
        Queue queue = new Queue();
        queue.setName("a");
        // The same name "a" in different classes does not clash.
        assertEquals(ConfigAddResult.SUCCESS, config.addConfig(queue));
        assertEquals(ConfigAddResult.SUCCESS, config.addConfig(new Db("a", "u")));
        assertEquals(ConfigAddResult.SUCCESS, config.addConfig(new Db("b", "u")));
        assertEquals(ConfigAddResult.NAME_EXISTS, config.addConfig(new Db("a", "v")));
        assertEquals(ConfigAddResult.REQUIRED_MISSING, config.addConfig(new Db("c", null)));
        assertEquals(ConfigModResult.NOT_FOUND, config.modConfig("x", new Db("x", "u")));
        // Fails on the required check even though "a" exists.
        assertEquals(ConfigModResult.REQUIRED_MISSING, config.modConfig("a", new Db("a", null)));
        // Renaming "a" to the existing "b" is refused.
        assertEquals(ConfigModResult.NAME_EXISTS, config.modConfig("a", new Db("b", "v")));
        // All the failed calls above left the original urls in place.
        assertEquals("u", config.getConfig(Db.class, "a").url);
        assertEquals("u", config.getConfig(Db.class, "b").url);
        assertEquals(queue, config.getConfig(Queue.class, "a"));
    }
}
