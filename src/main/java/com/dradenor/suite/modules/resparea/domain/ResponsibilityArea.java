/*
 * JPA entity with Lombok-generated accessors, audited by Envers. It refers to one type and one
 * internal person by many-to-one, and holds four many-to-many scope collections, each in its own
 * join table keyed by FKRESPAREA_ID.
 */
package com.dradenor.suite.modules.resparea.domain;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.persons.domain.InternalPerson;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.envers.Audited;

/**
 * Area an internal person is responsible for: a type and the suppliers, material groups, organizations and regions
 * it covers.
 */
@Entity(name = "RESPAREA")
@XGOEntity(name = "responsibilityArea", keyAttributeString = "[type#title]")
@Audited
@Getter
@Setter
public class ResponsibilityArea extends BasicEntity {

    /**
     * Has no cascade, so the type must already be persisted. The key attribute string shows an
     * area by its type's title, and the active-type criteria callback joins through this field.
     */
    @ManyToOne
    @JoinColumn(name = "FKTYPE_ID")
    private ResponsibilityAreaType type;

    /**
     * Its own flag, separate from the type's restrictedUse; nothing here keeps the two in step.
     */
    @Column(name = "RESTRICTEDUSE")
    private boolean restrictedUse;

    /**
     * The owner of the area; the object-based criteria callback compares this id when the entity
     * is not one of the scope classes.
     */
    @ManyToOne
    @JoinColumn(name = "FKINTERNALPERSON_ID")
    private InternalPerson internalPerson;

    /**
     * Joined by the object-based callback through the path responsibilityArea#suppliers#, which
     * must keep matching the field name. How many entries the set may hold is given by the type's
     * Multiplicity fields, and nothing here enforces that.
     */
    @ManyToMany
    @JoinTable(name = "RESPAREA_SUPPLIER", joinColumns = @JoinColumn(name = "FKRESPAREA_ID"),
            inverseJoinColumns = @JoinColumn(name = "FKSUPPLIER_ID"))
    private Set<Supplier> suppliers = new HashSet<Supplier>();

    /**
     * Joined through responsibilityArea#materialGroups#.
     */
    @ManyToMany
    @JoinTable(name = "RESPAREA_MATERIALGROUP", joinColumns = @JoinColumn(name = "FKRESPAREA_ID"),
            inverseJoinColumns = @JoinColumn(name = "FKMATERIALGROUP_ID"))
    private Set<MaterialGroup> materialGroups = new HashSet<MaterialGroup>();

    /**
     * Joined through responsibilityArea#organizations#.
     */
    @ManyToMany
    @JoinTable(name = "RESPAREA_ORGANIZATION", joinColumns = @JoinColumn(name = "FKRESPAREA_ID"),
            inverseJoinColumns = @JoinColumn(name = "FKORGANIZATION_ID"))
    private Set<Organization> organizations = new HashSet<Organization>();

    /**
     * Joined through responsibilityArea#regions#.
     */
    @ManyToMany
    @JoinTable(name = "RESPAREA_REGION", joinColumns = @JoinColumn(name = "FKRESPAREA_ID"),
            inverseJoinColumns = @JoinColumn(name = "FKREGION_ID"))
    private Set<Region> regions = new HashSet<Region>();
}
