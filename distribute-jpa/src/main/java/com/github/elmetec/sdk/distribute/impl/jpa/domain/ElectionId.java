/*
 * Maps rows whose database-generated id serves as an issued number; each row records only the
 * scene it was taken for.
 */
package com.github.elmetec.sdk.distribute.impl.jpa.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "t_election_id")
public class ElectionId {

    /**
     * IDENTITY leaves id null until the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column
    private String scene;

    public ElectionId(String scene) {
        this.scene = scene;
    }

    public Long getId() {
        return id;
    }

    public ElectionId() {
    }
}
