/*
 * Registers Spring Data JPA repositories from the repo package and entities from the domain
 * package, so the lock and number repositories become beans.
 */
package com.github.elmetec.sdk.distribute.impl.jpa;

import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

@Configuration
@EnableJpaRepositories(basePackages = "com.github.elmetec.sdk.distribute.impl.jpa.repo")
@EntityScan(basePackages = "com.github.elmetec.sdk.distribute.impl.jpa.domain")
public class JpaDistributeConfiguration {
}
