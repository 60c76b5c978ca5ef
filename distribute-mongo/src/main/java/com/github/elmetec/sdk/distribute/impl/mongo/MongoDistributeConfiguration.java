/*
 * Spring configuration that turns on Spring Data MongoDB repositories in the repo package, so its
 * repository interfaces become beans.
 */
package com.github.elmetec.sdk.distribute.impl.mongo;

import org.springframework.context.annotation.Configuration;
import org.springframework.data.mongodb.repository.config.EnableMongoRepositories;

@Configuration
@EnableMongoRepositories(basePackages = "com.github.elmetec.sdk.distribute.impl.mongo.repo")
public class MongoDistributeConfiguration {

}
