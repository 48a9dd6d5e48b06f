package com.dradenor.suite.kernel.domain;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.validation.constraints.NotNull;

import org.hibernate.envers.Audited;

/**
 * Class {@code BasicEntity} contains common fields across all entities.
 */
@Audited
@MappedSuperclass
public abstract class BasicEntity extends DomainObjectVersionable implements IBasicEntity {

    @Column(name = "deleteFlag", nullable = false)
    private boolean deleteFlag = false;

    protected BasicEntity() {
        super();
    }

    /**
     * Creates a new {@link BasicEntity} instance with given {@code id} value.
     *
     * @param id an ID value in the DB
     */
    protected BasicEntity(Long id) {
        super(id);
    }

    @Override
    @NotNull
    public boolean isDeleteFlag() {
        return deleteFlag;
    }

    @Override
    public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    /**
     * <p>Creates and returns a copy of this object.</p>
     */
    @Override
    public IBasicEntity copy() {
        BasicEntity copy = (BasicEntity) super.copy();
        // A copy is never marked deleted, even when the source was.
        copy.deleteFlag = false;
        return copy;
    }

}
