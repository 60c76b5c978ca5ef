/*
 * Spring Data supplies CRUD methods, including save, for ElectionId rows keyed by their Long id.
 */
package com.github.elmetec.sdk.distribute.impl.jpa.repo;

import com.github.elmetec.sdk.distribute.impl.jpa.domain.ElectionId;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ElectionIdRepo extends JpaRepository<ElectionId, Long> {

}
