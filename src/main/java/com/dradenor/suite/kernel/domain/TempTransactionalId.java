/*
 * Maps a row with no fields beyond those of DomainObject; its protected no-argument constructor,
 * passing null upward, is what Hibernate instantiates.
 */
package com.dradenor.suite.kernel.domain;

import javax.persistence.Entity;

/**
 * Row of the TEMP_TRANSACTIONAL_ID table: ids staged (inserted by JDBC) for the current
 * transaction, so queries can be limited to them with a subquery.
 */
@Entity(name = "TEMP_TRANSACTIONAL_ID")
public class TempTransactionalId extends DomainObject {

    protected TempTransactionalId() {
        super(null);
    }
}
