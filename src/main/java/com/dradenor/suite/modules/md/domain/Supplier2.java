/*
 * Minimal entity over the supplier table that maps only the primary key and the synchronization
 * state. Loading or saving it touches just those two columns instead of the full Supplier mapping.
 */
package com.dradenor.suite.modules.md.domain;

import com.dradenor.suite.kernel.domain.ISynchronizable;
import com.dradenor.suite.kernel.domain.SynchronizationState;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Second mapping to the same physical supplier table, holding only the ID and the synchronization state.
 */
@Entity(name = "supplier2")
@Table(name = "supplier")
public class Supplier2 implements ISynchronizable, Serializable {
    @Id
    @Column(name = "ID", scale = 0, precision = 10)
    private Long id;
    /**
     * Unlike Supplier's mapping of S_SYNCHRSTATE, this column is updatable, so a state change made
     * here is written on update. The default applies only to objects created in Java.
     */
    @Column(name = "S_SYNCHRSTATE", length = 50)
    @Enumerated(EnumType.STRING)
    private SynchronizationState synchronizationState = SynchronizationState.NOT_SYNCHRONIZED;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public SynchronizationState getSynchronizationState() {
        return synchronizationState;
    }

    @Override
    public void setSynchronizationState(SynchronizationState synchronizationState) {
        this.synchronizationState = synchronizationState;
    }
}
