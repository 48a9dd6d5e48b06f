/*
 * Persists the settings of a supplier dossier report: a time period, the supplier, an optional
 * material group and organization, and flags for including their children. The module validators
 * read the supplier, material group and organization from here. The business object accessors
 * expose the supplier as a one-element set.
 */
package com.dradenor.suite.modules.report.general.domain;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;

@Audited
@Entity
@XGOEntity(name = "generalSupplierDossierReport", keyAttributeString = "[title]")
public class GeneralSupplierDossierReport extends GeneralReport {

    /** Default duration of 12 months. */
    @Embedded
    @AttributeOverrides({ @AttributeOverride(name = "duration", column = @Column(name = "TIMEOUT_DURATION")),
            @AttributeOverride(name = "dimension", column = @Column(name = "TIMEOUT_DIMENSION", length = 50)) })
    @Fetch(FetchMode.SELECT)
    private TimePeriod timePeriod = new TimePeriod(12, TimeScaleDimension.MONTH);

    /**
     * Each relation below is a nullable foreign key, and the ExistsInDB constraint applies only
     * when the Flush validation group is validated.
     */
    @ManyToOne
    @JoinColumn(name = "FK_SUPPLIER_ID")
    @Relation
    @ExistsInDB(groups = Flush.class)
    private Supplier supplier;

    @ManyToOne
    @JoinColumn(name = "FK_CATEGORY_ID")
    @Relation
    @ExistsInDB(groups = Flush.class)
    private MaterialGroup materialGroup;

    @ManyToOne
    @JoinColumn(name = "FK_ORG_ID")
    @Relation
    @ExistsInDB(groups = Flush.class)
    private Organization organization;

    /**
     * Replacing the period discards the 12-month default; a null period is stored as given.
     */
    public void setTimePeriod(TimePeriod timePeriod) {
        this.timePeriod = timePeriod;
    }

    public TimePeriod getTimePeriod() {
        return timePeriod;
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    public MaterialGroup getMaterialGroup() {
        return materialGroup;
    }

    public void setMaterialGroup(MaterialGroup materialGroup) {
        this.materialGroup = materialGroup;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    /**
     * Both flags are stored in non-null columns and default to false, the second through Java's
     * default value for boolean.
     */
    @Column(name = "RS_SHOW_MATERIAL_GROUP", nullable = false)
    private boolean includeMaterialGroupChildren = false;

    @Column(name = "RS_SHOW_ORGANIZATION", nullable = false)
    private boolean includeOrganizationChildren;

    public boolean isIncludeMaterialGroupChildren() {
        return includeMaterialGroupChildren;
    }

    public void setIncludeMaterialGroupChildren(boolean includeMaterialGroupChildren) {
        this.includeMaterialGroupChildren = includeMaterialGroupChildren;
    }

    public boolean isIncludeOrganizationChildren() {
        return includeOrganizationChildren;
    }

    public void setIncludeOrganizationChildren(boolean includeOrganizationChildren) {
        this.includeOrganizationChildren = includeOrganizationChildren;
    }

    @Override
    public Set<? extends IDomainObject> getBusinessObjects() {
        // The set always has exactly one element, which is null when no supplier is set.
        Set<Supplier> suppliers = new HashSet<Supplier>();

        suppliers.add(supplier);

        return suppliers;
    }

    @Override
    public void setBusinessObjects(Set<? extends IDomainObject> businessObjects) {
        // A null or empty set leaves the supplier unchanged. Otherwise only the first element from
        // the set's iterator is used, so with several elements the choice depends on the set's
        // iteration order. An element that is not a Supplier throws ClassCastException.
        if (null != businessObjects && !businessObjects.isEmpty()) {
            setSupplier((Supplier) businessObjects.iterator().next());
        }
    }

}
