/*
 * Supplier-typed container entity, stored in the container hierarchy's table with rows marked by
 * discriminator "SUPPL". It maps its members through a shared join table whose changes are
 * audited.
 */
package com.dradenor.suite.modules.md.domain.container;

import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.container.domain.Container;
import com.dradenor.suite.modules.md.domain.Supplier;

import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

/**
 * A container of suppliers.
 */
@Audited
@Entity
@DiscriminatorValue("SUPPL")
@XGOEntity(name = "supplierContainer", keyAttributeString = "[code], [name]")
public class SupplierContainer extends Container<Supplier> {

    /**
     * The suppliers of the container, in the container objects' table (as the add-to-container buttons and the bulk
     * actions put and read them).
     */
    @Access(AccessType.PROPERTY)
    @ManyToMany(fetch = FetchType.LAZY, targetEntity = Supplier.class)
    @Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
    @JoinTable(name = "CONTAINER_OBJECT", joinColumns = {@JoinColumn(name = "FKCONTAINEROBJECTCONT_ID")},
            inverseJoinColumns = {@JoinColumn(name = "OBJECT_ID")})
    @AuditJoinTable(name = "AUDIT_CONTAINER_CONT_OBJECT", inverseJoinColumns = @JoinColumn(name = "OBJECT_ID"))
    @ExistsInDB(groups = Flush.class)
    public Set<Supplier> getContainerObjectCollection() {
        // Property access puts this mapping on the accessor of the inherited field. Members live
        // in CONTAINER_OBJECT, keyed by FKCONTAINEROBJECTCONT_ID and OBJECT_ID, with history in
        // AUDIT_CONTAINER_CONT_OBJECT. The set is lazy, so it must be read while its session is
        // open. It is checked by the ExistsInDB constraint in the Flush validation group.
        return containerObjectCollection;
    }
}
