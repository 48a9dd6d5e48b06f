/*
 * Persistent, audited and second-level-cached supplier record that extends MasterDataEntity with
 * names, codes, addresses, contact data, classification fields and links to other suppliers. Most
 * members are plain accessors over mapped columns. The column definitions and the Bean Validation
 * constraints placed on getters decide what the schema and validation accept. The inherited
 * parent, code, name and change date get their mapping or constraints through overridden getters,
 * two of them with property access. Phones, addresses and external persons live in their own
 * tables and point back through their supplier field, while copy() builds a duplicate from the
 * inherited copy with replaced components, a prefixed name, a new change date and copied comments.
 */
package com.dradenor.suite.modules.md.domain;

import com.dradenor.suite.kernel.domain.ISynchronizable;
import com.dradenor.suite.kernel.domain.IUniqueCodeMasterData;
import com.dradenor.suite.kernel.domain.SynchronizationState;
import com.dradenor.suite.kernel.hibernate.JoinTableAsViewCollectionPersister;
import com.dradenor.suite.kernel.uuid.IUUIDGetter;
import com.dradenor.suite.kernel.validation.constrants.EmailAddress;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.comment.util.CommentCopyUtil;
import com.dradenor.suite.modules.md.domain.components.EconomicInformation;
import com.dradenor.suite.modules.md.domain.components.IAddressable;
import com.dradenor.suite.modules.md.domain.components.OwnershipClassification;
import com.dradenor.suite.modules.md.domain.components.SupplierPhoneComponent;
import com.dradenor.suite.modules.md.domain.components.SupplierPrimaryAddress;
import com.dradenor.suite.modules.md.domain.components.SupplierPrimaryPoBoxAddress;
import com.dradenor.suite.modules.md.domain.components.SupplierScope;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.resparea.domain.ResponsibilityArea;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.AssociationOverride;
import javax.persistence.AssociationOverrides;
import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Cacheable;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.annotations.Persister;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;
import org.hibernate.validator.constraints.Length;

@Audited
@Entity(name = "supplier")
@XGOEntity(keyAttributeString = "[code], [name]", name = "supplier", hierarchical = true)
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Supplier extends MasterDataEntity<Supplier> implements IAddressable, ISynchronizable, IUUIDGetter,
        IUniqueCodeMasterData {

    @Attribute
    @Column(name = "S_NAME", length = 400, nullable = false)
    private String name;
    @Column(name = "S_ADDITIONALCODE1", length = 256)
    private String additionalCode1;
    @Column(name = "S_ADDITIONALCODE2", length = 256)
    private String additionalCode2;
    @Column(name = "S_NAMEEXTENSION", length = 400)
    private String nameExtension;

    @ManyToOne
    @JoinColumn(name = "FKSUPORIGSUP_ID")
    private Supplier originalSupplier;

    /**
     * Lazily fetched, so reading it on a detached instance may need an open session. It starts
     * null, and in this class only its setter assigns it.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "FKSUPORIGSUPVSM_ID")
    private Supplier vsmOriginalSupplier;

    /**
     * Related suppliers held in the SUPPLIER_SEARCH_SCOPE join table, with ownerId pointing to
     * this supplier and refId to the related one. The set loads lazily, is handled by the custom
     * JoinTableAsViewCollectionPersister rather than the default collection persister, and is left
     * out of auditing.
     */
    @NotAudited
    @OneToMany
    @JoinTable(name = "SUPPLIER_SEARCH_SCOPE", joinColumns = @JoinColumn(name = "ownerId"),
            inverseJoinColumns = @JoinColumn(name = "refId"))
    @LazyCollection(LazyCollectionOption.TRUE)
    @Persister(impl = JoinTableAsViewCollectionPersister.class)
    @Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
    private Set<Supplier> searchScope;

    @Column(name = "S_SHORTNAME", length = 50)
    private String shortName;
    /**
     * Written on insert but never included in UPDATE statements, so calling setUuid on a persisted
     * supplier changes only the in-memory value. 36 characters fits the canonical textual UUID
     * form.
     */
    @Column(name = "S_UUID", length = 36, updatable = false)
    private String uuid;

    /**
     * This field and vsmCallbackId are not audited, so changes to them create no history entries.
     */
    @NotAudited
    @Column(name = "S_VSMID", length = 255)
    private String vsmId;

    @NotAudited
    @Column(name = "S_VSMCALLBACKID", scale = 0, precision = 10)
    private Long vsmCallbackId;

    @AttributeOverrides({
            @AttributeOverride(name = "street", column = @Column(name = "STREET", length = 1024)),
            @AttributeOverride(name = "zipCode", column = @Column(name = "ZIPCODE", length = 20)),
            @AttributeOverride(name = "city", column = @Column(name = "CITY", length = 50)),
            @AttributeOverride(name = "street2", column = @Column(name = "STREET2", length = 1024))
    })
    @AssociationOverrides({
            @AssociationOverride(name = "country", joinColumns = @JoinColumn(name = "countryId")),
            @AssociationOverride(name = "state", joinColumns = @JoinColumn(name = "stateId"))
    })
    @Embedded
    @Valid
    private SupplierPrimaryAddress houseAddress;
    /**
     * Without overrides, the PO box component uses the column names declared in its own class.
     * Those names must not collide with the house address columns above.
     */
    @Embedded
    @Valid
    private SupplierPrimaryPoBoxAddress poBoxAddress;

    /**
     * Starts as an empty component so callers can fill it without a null check. copy() still
     * checks for null, because the setter accepts null.
     */
    @Embedded
    @Valid
    private EconomicInformation economicInformation = new EconomicInformation();
    @Embedded
    @Valid
    private OwnershipClassification ownershipClassification = new OwnershipClassification();

    @Column(name = "S_EMAIL", length = 1024)
    private String email;
    @Column(name = "S_HOMEPAGE", length = 1024)
    private String homepage;

    @Column(name = "S_REGISTRATIONOFFICE", length = 50)
    private String registrationOffice;
    @Column(name = "S_REGISTRATIONNUMBER", length = 50)
    private String registrationNumber;

    @Column(name = "S_VATNUMBER")
    private String vatNumber;

    /**
     * Optional reference that is audited, unlike supplierStatus below, whose changes leave no
     * history.
     */
    @ManyToOne(targetEntity = SupplierTypeEntity.class)
    @JoinColumn(name = "S_TYPE_ID", nullable = true)
    @Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    private SupplierTypeEntity supplierType;
    @ManyToOne(targetEntity = SupplierStatusEntity.class)
    @JoinColumn(name = "S_STATUS_ID", nullable = true)
    @NotAudited
    private SupplierStatusEntity supplierStatus;
    /**
     * Stored as the enum constant's name, so reordering constants is harmless, but renaming one no
     * longer matches existing rows.
     */
    @Column(name = "S_SUPPLIERSCOPE", length = 50)
    @Enumerated(EnumType.STRING)
    private SupplierScope supplierScope;

    /**
     * Defaults to false only for objects created in Java. Because the field is a Boolean wrapper,
     * a loaded row with NULL in the column yields null.
     */
    @Column(name = "S_APPROVAL")
    private Boolean approval = false; // Yes - No
    @Column(name = "S_ESOURCING")
    private Boolean esourcing = false;
    /**
     * Starts as NOT_SYNCHRONIZED and is written only on insert: updatable = false keeps it out of
     * updates, so a later change made on this entity is not stored. Supplier2 maps the same column
     * as writable.
     */
    @Column(name = "S_SYNCHRSTATE", length = 50, updatable = false)
    @Enumerated(EnumType.STRING)
    private SynchronizationState synchronizationState = SynchronizationState.NOT_SYNCHRONIZED;

    @Column(name = "S_SICCODE", length = 50)
    private String sicCode;
    @Column(name = "S_EQUIFAXNUMBER", length = 50)
    private String equifaxNumber;
    @Column(name = "S_ERPNUMBE", length = 50)
    private String erpNumber;
    @Column(name = "S_DUNSNUMBER", length = 50)
    private String dunsNumber;
    @Column(name = "S_SAPNUMBER", length = 50)
    private String sapNumber;
    @Column(name = "S_BUSINESS_DESCRIPTION", length = 255)
    private String businessDescription;
    @Column(name = "S_NARRATIVE_DESCRIPTION", length = 255)
    private String narrativeDescription;

    /**
     * Optional region reference, nullable in the schema.
     */
    @ManyToOne(targetEntity = Region.class)
    @JoinColumn(name = "S_OWNERSHIP_CITIZENSHIP_ID", nullable = true)
    private Region ownershipCitizenship;

    /**
     * SupplierPhone.supplier owns this link (mappedBy), so adding an element stores the link only
     * if that element's supplier is this supplier. Cascade ALL saves and deletes phones together
     * with the supplier, and orphanRemoval deletes a phone removed from the set.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, targetEntity = SupplierPhone.class,
            mappedBy = "supplier")
    @LazyCollection(LazyCollectionOption.TRUE)
    @NotAudited
    private Set<SupplierPhone> phones = new HashSet<>();

    /**
     * Ownership works as for phones. SupplierAddress.supplier is NOT NULL, so each added address
     * must reference this supplier before flush.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, targetEntity = SupplierAddress.class,
            mappedBy = "supplier")
    @LazyCollection(LazyCollectionOption.TRUE)
    @NotAudited
    private Set<SupplierAddress> addresses = new HashSet<>();

    /**
     * Only REMOVE cascades: deleting the supplier deletes its external persons, and orphanRemoval
     * deletes a person dropped from the set. A newly added person is not persisted by this
     * collection and must be saved separately.
     */
    @OneToMany(mappedBy = "supplier", orphanRemoval = true, cascade = CascadeType.REMOVE)
    @Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
    @LazyCollection(LazyCollectionOption.TRUE)
    private Set<ExternalPerson> externalPersons = new HashSet<>();

    /**
     * The responsibility areas covering this supplier (the areas hold the link); the path of the
     * supplier permission's account-based restriction to the areas' persons' accounts.
     */
    @ManyToMany(mappedBy = "suppliers")
    @NotAudited
    private Set<ResponsibilityArea> responsibilityAreas = new HashSet<>();

    /**
     * SupplierPhoneComponent is embedded twice, here and in fax, so each embedding overrides the
     * number column, the vsmId column and the phone-type join column. Without distinct overrides,
     * both embeddings would map to the same columns.
     */
    @AttributeOverrides({
            @AttributeOverride(name = "numberValue", column = @Column(name = "S_PHONE", length = 120)),
            @AttributeOverride(name = "vsmId", column = @Column(name = "PHONE_VSMID", scale = 0, precision = 10))
    })
    @AssociationOverrides({
            @AssociationOverride(name = "supplierPhoneType", joinColumns = @JoinColumn(name = "SUPPL_PR_PHONE_TYPE_ID"))
    })
    @Embedded
    @Valid
    private SupplierPhoneComponent primaryPhone;

    /**
     * Same component type as primaryPhone, mapped to its own S_FAX, FAX_VSMID and
     * SUPPL_FAX_TYPE_ID columns.
     */
    @AttributeOverrides({
            @AttributeOverride(name = "numberValue", column = @Column(name = "S_FAX", length = 120)),
            @AttributeOverride(name = "vsmId", column = @Column(name = "FAX_VSMID", scale = 0, precision = 10))
    })
    @AssociationOverrides({
            @AssociationOverride(name = "supplierPhoneType", joinColumns = @JoinColumn(name = "SUPPL_FAX_TYPE_ID"))
    })
    @Embedded
    @Valid
    private SupplierPhoneComponent fax;

    /**
     * Each construction path runs this, including the instantiation of rows loaded from the
     * database. For those, the loaded original-supplier reference then replaces the self
     * reference.
     */
    public Supplier() {
        setOriginalSupplier(this);
    }

    /**
     * Calls this() first, so the self-referencing original is in place before the inherited id,
     * code, parent and change date are set through their setters.
     */
    public Supplier(Long id, String code, String name, Supplier parent, Date changeDate) {
        this();
        setId(id);
        setCode(code);
        setName(name);
        setParent(parent);
        setChangeDate(changeDate);
    }

    /**
     * Returns this class's own field and adds a 400-character check that matches the S_NAME
     * column.
     */
    @Override
    @Length(max = 400)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * This 256-character limit, like the one on getAdditionalCode2, matches the column length.
     */
    @Length(max = 256)
    public String getAdditionalCode1() {
        return additionalCode1;
    }

    public void setAdditionalCode1(final String additionalCode1) {
        this.additionalCode1 = additionalCode1;
    }

    @Length(max = 256)
    public String getAdditionalCode2() {
        return additionalCode2;
    }

    public void setAdditionalCode2(final String additionalCode2) {
        this.additionalCode2 = additionalCode2;
    }

    @Length(max = 400)
    public String getNameExtension() {
        return nameExtension;
    }

    public void setNameExtension(String nameExtension) {
        this.nameExtension = nameExtension;
    }

    @Length(max = 50)
    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    @Override
    @Valid
    public SupplierPrimaryAddress getHouseAddress() {
        return houseAddress;
    }

    public void setHouseAddress(SupplierPrimaryAddress houseAddress) {
        this.houseAddress = houseAddress;
    }

    public SupplierPrimaryPoBoxAddress getPoBoxAddress() {
        return poBoxAddress;
    }

    public void setPoBoxAddress(SupplierPrimaryPoBoxAddress poBoxAddress) {
        this.poBoxAddress = poBoxAddress;
    }

    @Length(max = 1024)
    @EmailAddress
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Length(max = 1024)
    public String getHomepage() {
        return homepage;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    @Length(max = 50)
    public String getRegistrationOffice() {
        return registrationOffice;
    }

    public void setRegistrationOffice(String registrationOffice) {
        this.registrationOffice = registrationOffice;
    }

    @Length(max = 50)
    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    public SupplierTypeEntity getSupplierType() {
        return supplierType;
    }

    public void setSupplierType(SupplierTypeEntity supplierType) {
        this.supplierType = supplierType;
    }

    public SupplierStatusEntity getSupplierStatus() {
        return supplierStatus;
    }

    public void setSupplierStatus(SupplierStatusEntity supplierStatus) {
        this.supplierStatus = supplierStatus;
    }

    public SupplierScope getSupplierScope() {
        return supplierScope;
    }

    public void setSupplierScope(SupplierScope supplierScope) {
        this.supplierScope = supplierScope;
    }

    public Boolean getEsourcing() {
        return esourcing;
    }

    public void setEsourcing(Boolean esourcing) {
        this.esourcing = esourcing;
    }

    public Boolean getApproval() {
        return approval;
    }

    public void setApproval(Boolean approval) {
        this.approval = approval;
    }

    @NotNull
    @Column(name = "S_CHANGEDATE", nullable = false)
    @Access(AccessType.PROPERTY)
    @OptimisticLock(excluded = true)
    @Override
    public Date getChangeDate() {
        return super.getChangeDate();
    }

    public String getVatNumber() {
        return vatNumber;
    }

    public void setVatNumber(String vatNumber) {
        this.vatNumber = vatNumber;
    }

    public EconomicInformation getEconomicInformation() {
        return economicInformation;
    }

    public void setEconomicInformation(EconomicInformation economicInformation) {
        this.economicInformation = economicInformation;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getVsmId() {
        return vsmId;
    }

    public void setVsmId(String vsmId) {
        this.vsmId = vsmId;
    }

    public Long getVsmCallbackId() {
        return vsmCallbackId;
    }

    public void setVsmCallbackId(Long vsmCallbackId) {
        this.vsmCallbackId = vsmCallbackId;
    }

    /**
     * Starts from the inherited copy and, where present, replaces the house address, economic
     * information and ownership classification with their copy() results. The name gets a prefix,
     * so "Supplier A" becomes "Copy of Supplier A", and a null name becomes "Copy of null" because
     * StringBuilder appends null that way. The change date is set to the current time, and the
     * comments are copied through CommentCopyUtil with the new supplier passed along.
     */
    @Override
    public Supplier copy() {
        Supplier copy = (Supplier) super.copy();
        if (getHouseAddress() != null) {
            copy.setHouseAddress(getHouseAddress().copy());
        }
        if (getEconomicInformation() != null) {
            copy.setEconomicInformation(getEconomicInformation().copy());
        }
        if (getOwnershipClassification() != null) {
            copy.setOwnershipClassification(getOwnershipClassification().copy());
        }
        copy.setName(new StringBuilder("Copy of ").append(copy.getName()).toString());
        copy.setChangeDate(new Date(System.currentTimeMillis()));
        copy.setComments(CommentCopyUtil.getCopy(getComments(), copy));
        return copy;
    }

    /**
     * Falls back to the short name when the name is null, and returns null when both are null.
     */
    @Override
    public String toString() {
        return getName() == null ? getShortName() : getName();
    }

    @Access(AccessType.PROPERTY)
    @Override
    @ManyToOne
    @JoinColumn(name = "s_uid")
    @Fetch(value = FetchMode.SELECT)
    @ExistsInDB(groups = Flush.class)
    public Supplier getParent() {
        return super.getParent();
    }

    @Override
    public SynchronizationState getSynchronizationState() {
        return synchronizationState;
    }

    @Override
    public void setSynchronizationState(SynchronizationState synchronizationState) {
        this.synchronizationState = synchronizationState;
    }

    public String getSicCode() {
        return sicCode;
    }

    public void setSicCode(String sicCode) {
        this.sicCode = sicCode;
    }

    public String getEquifaxNumber() {
        return equifaxNumber;
    }

    public void setEquifaxNumber(String equifaxNumber) {
        this.equifaxNumber = equifaxNumber;
    }

    public String getErpNumber() {
        return erpNumber;
    }

    public void setErpNumber(String erpNumber) {
        this.erpNumber = erpNumber;
    }

    public String getDunsNumber() {
        return dunsNumber;
    }

    public void setDunsNumber(String dunsNumber) {
        this.dunsNumber = dunsNumber;
    }

    public String getSapNumber() {
        return sapNumber;
    }

    public void setSapNumber(String sapNumber) {
        this.sapNumber = sapNumber;
    }

    @Length(max = 255)
    public String getBusinessDescription() {
        return businessDescription;
    }

    public void setBusinessDescription(String businessDescription) {
        this.businessDescription = businessDescription;
    }

    @Length(max = 255)
    public String getNarrativeDescription() {
        return narrativeDescription;
    }

    public void setNarrativeDescription(String narrativeDescription) {
        this.narrativeDescription = narrativeDescription;
    }

    public OwnershipClassification getOwnershipClassification() {
        return ownershipClassification;
    }

    public void setOwnershipClassification(OwnershipClassification ownershipClassification) {
        this.ownershipClassification = ownershipClassification;
    }

    /**
     * Validation fails if the original supplier is set to null. The constructor's self reference
     * keeps new instances valid.
     */
    @NotNull
    public Supplier getOriginalSupplier() {
        return originalSupplier;
    }

    public void setOriginalSupplier(Supplier originalSupplier) {
        this.originalSupplier = originalSupplier;
    }

    public Supplier getVsmOriginalSupplier() {
        return vsmOriginalSupplier;
    }

    public void setVsmOriginalSupplier(Supplier vsmOriginalSupplier) {
        this.vsmOriginalSupplier = vsmOriginalSupplier;
    }

    /**
     * Returns the mapped set itself, so changes to it go straight into the collection and are
     * subject to cascade and orphan removal.
     */
    public Set<SupplierPhone> getPhones() {
        return phones;
    }

    public void setPhones(Set<SupplierPhone> phones) {
        this.phones = phones;
    }

    public Set<SupplierAddress> getAddresses() {
        return addresses;
    }

    public void setAddresses(Set<SupplierAddress> addresses) {
        this.addresses = addresses;
    }

    public Set<ExternalPerson> getExternalPersons() {
        return externalPersons;
    }

    /**
     * Returns the live inverse-side set, so changes made only here are not persisted.
     */
    public Set<ResponsibilityArea> getResponsibilityAreas() {
        return responsibilityAreas;
    }

    public void setExternalPersons(Set<ExternalPerson> externalPersons) {
        this.externalPersons = externalPersons;
    }

    public Region getOwnershipCitizenship() {
        return ownershipCitizenship;
    }

    public void setOwnershipCitizenship(Region ownershipCitizenship) {
        this.ownershipCitizenship = ownershipCitizenship;
    }

    /**
     * Adds a 256-character limit to the inherited code and otherwise just delegates to the
     * superclass.
     */
    @Length(max = 256)
    @Override
    public String getCode() {
        return super.getCode();
    }

    public SupplierPhoneComponent getPrimaryPhone() {
        return primaryPhone;
    }

    public void setPrimaryPhone(SupplierPhoneComponent primaryPhone) {
        this.primaryPhone = primaryPhone;
    }

    public SupplierPhoneComponent getFax() {
        return fax;
    }

    public void setFax(SupplierPhoneComponent fax) {
        this.fax = fax;
    }
}
