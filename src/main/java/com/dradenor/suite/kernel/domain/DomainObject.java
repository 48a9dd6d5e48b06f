package com.dradenor.suite.kernel.domain;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.envers.Audited;

@Audited
@MappedSuperclass
public class DomainObject implements IDomainObject, Cloneable {

    /**
     * Ids are assigned when the object is built, not by the database.
     */
    @Id
    @Column(name = "ID", scale = 0, precision = 10)
    private Long id;

    /**
     * Shows whether object is persistent snapshot (FALSE) or newly created (TRUE)
     */
    @Transient
    @TransientField
    private boolean notYetSaved = true;

    /**
     * Cached change date of this object.
     */
    @TransientField
    @Transient
    private Date changeDate = new Date();

    @Transient
    @TransientField
    private IdClassPair idClassPair = null;

    public DomainObject() {
        // Outside an initialized utility the id stays null until set.
        if (DomainObjectUtil.instance() != null) {
            this.id = DomainObjectUtil.instance().getNextId();
        }
    }

    protected DomainObject(Long id) {
        this.id = id;
    }

    /**
     * Sets the cached change date of this object.
     */
    @Override
    public void setChangeDate(Date changeDate) {
        this.changeDate = changeDate;
    }

    /**
     * Returns the cached change date of this object.
     *
     * @return a copy of the cached change date, or null.
     */
    @Override
    public Date getChangeDate() {
        return changeDate != null ? new Date(changeDate.getTime()) : null;
    }

    @Override
    public IDomainObject copy() {
        // Shallow clone; fields are shared with the source unless a subclass replaces them.
        DomainObject copy = (DomainObject) clone();
        // A copy needs its own fresh id and counts as new, and its cached id and class pair is
        // cleared so it gets rebuilt.
        copy.id = DomainObjectUtil.instance().getNextId();
        copy.notYetSaved = true;
        copy.idClassPair = null;
        return copy;
    }

    @Override
    public boolean isInstanceOf(final Class clazz) {
        return DomainObjectUtil.isInstanceOf(this, clazz);
    }

    @Override
    @Transient
    @TransientField
    public boolean isNew() {
        return notYetSaved;
    }

    public boolean isNotYetSaved() {
        return notYetSaved;
    }

    /**
     * Package-private; meant to be used from DomainObjectUtil only.
     */
    void setNotYetSaved(boolean notYetSaved) {
        this.notYetSaved = notYetSaved;
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "Eq - EQ_DOESNT_OVERRIDE_EQUALS", justification = "correct equals here")
    public boolean equals(final Object obj) {
        return DomainObjectUtil.compare(this, obj);
    }

    @Override
    public int hashCode() {
        return DomainObjectUtil.getHashCode(this);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    @Transient
    @TransientField
    public String getEntityName() {
        final IEntity entity = MetadataUtil.getStaticEntityByClass(this.getClass());
        return entity == null ? null : entity.getName();
    }

    @Override
    protected Object clone() {
        try {
            Object clone = super.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new InfrastructureException(e);
        }
    }

    /**
     * Returns the key attribute of the object.
     *
     * @return the key attribute or {@code null} if not defined.
     */
    @Override
    @Transient
    @TransientField
    public String getKeyAttributeString() {
        return null;
    }

    @Override
    public final IdClassPair toIdClassPair() {
        // Built once and then cached, so a later change of the id does not update it.
        if (idClassPair == null) {
            idClassPair = new IdClassPair(DomainObjectUtil.getPersistentId(this), DomainObjectUtil.getPersistentClass(this));
        }
        return idClassPair;
    }

    /**
     * Returns this object's own class by default; subclasses may return another one.
     */
    @Override
    @Transient
    @TransientField
    public Class getReferenceClass() {
        return getClass();
    }

    /**
     * Always false here; subclasses may override.
     */
    @Override
    @Transient
    @TransientField
    public boolean isDeleted() {
        return false;
    }

}
