/*
 * Entity describing the range a HardFactType applies to: sets of suppliers, material groups,
 * organizations and regions, a set of contracts, and an optional validity period. All dimension
 * collections load eagerly. Dynamic insert and update make Hibernate write only the columns that
 * are set or changed. Contracts are mapped twice over the SCOPE_CONTRACT table. contractCollection
 * writes the rows as ContractInfo elements, and scopeContractCollection reads the same rows as
 * ScopeContract entities without ever writing them. copy() gives the copy its own set instances
 * but shares the elements.
 */
package com.dradenor.suite.modules.hardfact.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.envers.NotAudited;

/**
 * Scope is a set of dimensions which define range for {@link HardFactType}.
 * Each unique {@link Scope} may have any number of hard fact assignments. 
 */
@Entity(name = "SCOPE")
@RelatedEntity(name = "scope", XGOClass = void.class)
@org.hibernate.annotations.Entity(dynamicInsert = true, dynamicUpdate= true)
public class Scope extends DomainObjectVersionable {

    /*
     * Constants
     */
    public static final String SUPPLIER_COLLECTION = "supplierCollection";
    /**
     * The string values follow the field names, not the constant names. ORGANIZATION_COLLECTION is
     * "organisationCollection", and CONTRACT_COLLECTION names scopeContractCollection rather than
     * contractCollection.
     */
    public static final String CATEGORY_COLLECTION = "categoryCollection";
    public static final String REGION_COLLECTION = "regionCollection";
    public static final String ORGANIZATION_COLLECTION = "organisationCollection";
    public static final String CONTRACT_COLLECTION = "scopeContractCollection";
    public static final String VALID_FROM = "validFrom";
    public static final String VALID_TO = "validTo";

    /**
     * TemporalType.DATE keeps only the calendar date, so any time of day is dropped when the value
     * is stored.
     */
    @Column(name = "VALIDFROM")
    @Temporal(TemporalType.DATE)
    @TransientField
    private Date validFrom;

    @Column(name = "VALIDTO")
    @Temporal(TemporalType.DATE)
    @TransientField
    private Date validTo;

    /**
     * The supplier set is fetched eagerly with a separate select, whereas the three other
     * dimension sets below use a subselect.
     */
    @OneToMany
    @LazyCollection(value = LazyCollectionOption.FALSE)
    @JoinTable(name = "SCOPE_SUPPLIER", joinColumns =  @JoinColumn(name = "FKSCOPESPLSCOPE_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "FKSCOPESPLSPL_ID"))
    @Fetch(FetchMode.SELECT)
    @Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    @ExistsInDB(groups = Flush.class)
    private Set<Supplier> supplierCollection = new HashSet<>();

    @OneToMany
    @LazyCollection(value = LazyCollectionOption.FALSE)
    @JoinTable(name = "SCOPE_CATEGORY", joinColumns =  @JoinColumn(name = "FKSCOPECATSCOPE_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "FKSCOPECATCAT_ID"))
    @Fetch(FetchMode.SUBSELECT)
    @Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    @ExistsInDB(groups = Flush.class)
    private Set<MaterialGroup> categoryCollection = new HashSet<>();

    @OneToMany
    @LazyCollection(value = LazyCollectionOption.FALSE)
    @JoinTable(name = "SCOPE_ORGANISATION", joinColumns =  @JoinColumn(name = "FKSCOPEORGSCOPE_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "FKSCOPEORGORG_ID"))
    @Fetch(FetchMode.SUBSELECT)
    @Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    @ExistsInDB(groups = Flush.class)
    private Set<Organization> organisationCollection = new HashSet<>();

    @OneToMany
    @LazyCollection(value = LazyCollectionOption.FALSE)
    @JoinTable(name = "SCOPE_REGION", joinColumns =  @JoinColumn(name = "FKSCOPEREGSCOPE_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "FKSCOPEREGREG_ID"))
    @Fetch(FetchMode.SUBSELECT)
    @Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    @ExistsInDB(groups = Flush.class)
    private Set<Region> regionCollection = new HashSet<>();
    
    /**
     * Element collection of ContractInfo values in SCOPE_CONTRACT, keyed by FKSCOPECONSCOPE_ID.
     * The uuid attribute is mapped to the UUID column. It is left out of auditing.
     */
    @ElementCollection
    @LazyCollection(value = LazyCollectionOption.FALSE)
    @CollectionTable(name="SCOPE_CONTRACT", joinColumns=@JoinColumn(name="FKSCOPECONSCOPE_ID"))
    @AttributeOverrides(value = { @AttributeOverride(name="uuid",
        column = @Column(name = "UUID"))})
    @Fetch(value = FetchMode.SUBSELECT)
    @NotAudited
    @TransientField
    protected Set<ContractInfo> contractCollection = new HashSet<>();
    
    /**
     * Uses the same join column as contractCollection, but marked non-insertable and
     * non-updatable, so this mapping only reads SCOPE_CONTRACT rows. Its content reflects
     * contractCollection as last loaded from the database, not unsaved changes.
     */
    @OneToMany
    @JoinColumn(name = "FKSCOPECONSCOPE_ID", updatable = false, insertable = false)
    @LazyCollection(value = LazyCollectionOption.FALSE)
    @NotAudited
    @TransientField
    private Set<ScopeContract> scopeContractCollection = new HashSet<>();

    public Date getValidFrom() {
        return DateUtil.safeCopy(validFrom);
    }

    /**
     * Stores the caller's Date reference directly, while getValidFrom returns it through
     * DateUtil.safeCopy.
     */
    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public Date getValidTo() {
        return DateUtil.safeCopy(validTo);
    }

    /**
     * Stores the caller's Date reference directly, as setValidFrom does.
     */
    public void setValidTo(Date validTo) {
        this.validTo = validTo;
    }

    public Set<Supplier> getSupplierCollection() {
        return supplierCollection;
    }

    public void setSupplierCollection(Set<Supplier> supplierCollection) {
        this.supplierCollection = supplierCollection;
    }

    public Set<MaterialGroup> getCategoryCollection() {
        return categoryCollection;
    }

    public void setCategoryCollection(Set<MaterialGroup> categoryCollection) {
        this.categoryCollection = categoryCollection;
    }

    public Set<Organization> getOrganisationCollection() {
        return organisationCollection;
    }

    public void setOrganisationCollection(Set<Organization> organisationCollection) {
        this.organisationCollection = organisationCollection;
    }

    public Set<Region> getRegionCollection() {
        return regionCollection;
    }

    public void setRegionCollection(Set<Region> regionCollection) {
        this.regionCollection = regionCollection;
    }

    public Set<ContractInfo> getContractCollection() {
        return contractCollection;
    }

    public void setContractCollection(Set<ContractInfo> contractCollection) {
        this.contractCollection = contractCollection;
    }

    public void setScopeContractCollection(Set<ScopeContract> scopeContractCollection) {
        this.scopeContractCollection = scopeContractCollection;
    }

    /**
     * Starts from super.copy() and replaces each non-null set with a new HashSet holding the same
     * elements. Adding to or removing from a set in the copy leaves the original's set unchanged,
     * but changes to the shared element objects show in both. For a set that is null here, the
     * copy keeps whatever super.copy() put in that field.
     */
    @Override
    public Scope copy() {
        Scope scopeCopy = (Scope) super.copy();
        if (supplierCollection != null) {
            scopeCopy.setSupplierCollection(new HashSet<>(this.supplierCollection));
        }
        if (categoryCollection != null) {
            scopeCopy.setCategoryCollection(new HashSet<>(this.categoryCollection));
        }
        if (organisationCollection != null) {
            scopeCopy.setOrganisationCollection(new HashSet<>(this.organisationCollection));
        }
        if (regionCollection != null) {
            scopeCopy.setRegionCollection(new HashSet<>(this.regionCollection));
        }
        if (contractCollection != null) {
            scopeCopy.setContractCollection(new HashSet<>(this.contractCollection));
        }
        if (scopeContractCollection != null) {
            scopeCopy.setScopeContractCollection(new HashSet<>(scopeContractCollection));
        }
        return scopeCopy;
    }

}
