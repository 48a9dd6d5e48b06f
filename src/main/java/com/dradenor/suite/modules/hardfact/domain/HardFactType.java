/*
 * Audited entity that defines one kind of hard fact: a title and description, a Multiplicity for
 * each of five dimensions (supplier, organization, region, category, contract), optional minimum
 * and maximum values, a valid-dates flag, and a DataType. The code lives in a transient UniqueCode
 * wrapper, but it is persisted through property access on getCode and setCode. Hibernate therefore
 * reads and writes the CODE column via the wrapper while every other attribute uses field access.
 * The HardFact rows of this type are reachable through the inverse hardFacts set. The string
 * representation is the title.
 */
package com.dradenor.suite.modules.hardfact.domain;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.IUniqueCodeConfigObject;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.kernel.util.IStringRepresentable;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;

import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;
import org.hibernate.validator.constraints.Length;

@Entity(name = "HF_HARD_FACT_TYPE")
@XGOEntity(name = "hfHardFactType", keyAttributeString = "[title]")
@Audited
public class HardFactType extends BasicEntity implements IUniqueCodeConfigObject, IStringRepresentable {

    /**
     * Each constant equals the Java field name of the attribute it refers to. For example,
     * MULTIPLICITY_SUPPLIER is "supplierMultiplicity".
     */
    public static final String MULTIPLICITY_SUPPLIER = "supplierMultiplicity";
    public static final String MULTIPLICITY_REGION = "regionMultiplicity";
    public static final String MULTIPLICITY_CATEGORY = "categoryMultiplicity";
    public static final String MULTIPLICITY_ORGANIZATION = "organizationMultiplicity";
    public static final String MULTIPLICITY_CONTRACT = "contractMultiplicity";
    public static final String MIN_VALUE = "minValue";
    public static final String MAX_VALUE = "maxValue";
    public static final String VALID_DATES = "validDates";
    public static final String CODE = "code";

    /**
     * The field is excluded from mapping; the CODE column is bound to getCode and setCode instead.
     * It is initialised at construction so that setCode, which Hibernate also calls when loading,
     * always has a wrapper to write into.
     */
    @Transient
    @Attribute
    private UniqueCode code = new UniqueCode();

    @Column(name = "TITLE")
    private String title;

    @Column(name = "DESCRIPTION")
    private String description;

    /**
     * Stored as the enum constant name, so renaming a Multiplicity constant leaves existing rows
     * unreadable.
     */
    @Column(name = "MULTIPLICITY_SUPPLIER", length = 256)
    @Enumerated(EnumType.STRING)
    private Multiplicity supplierMultiplicity;

    @Column(name = "MULTIPLICITY_ORGANIZATION", length = 256)
    @Enumerated(EnumType.STRING)
    private Multiplicity organizationMultiplicity;

    @Column(name = "MULTIPLICITY_REGION", length = 256)
    @Enumerated(EnumType.STRING)
    private Multiplicity regionMultiplicity;

    @Column(name = "MULTIPLICITY_CATEGORY", length = 256)
    @Enumerated(EnumType.STRING)
    private Multiplicity categoryMultiplicity;

    /**
     * Contract multiplicity defaults to NONE on new instances, while the other four multiplicities
     * start as null.
     */
    @Column(name = "MULTIPLICITY_CONTRACT", length = 256)
    @Enumerated(EnumType.STRING)
    private Multiplicity contractMultiplicity = Multiplicity.NONE;

    /**
     * Boolean wrapper, so the column can hold null as a third state besides true and false.
     */
    @Column(name = "VALID_DATES")
    private Boolean validDates;

    /**
     * This class does not check minValue against maxValue; either bound may be null.
     */
    @Column(name = "MINVALUE")
    private Long minValue;

    @Column(name = "MAXVALUE")
    private Long maxValue;

    /**
     * Loaded eagerly in the same query by a join, and excluded from auditing, so Envers revisions
     * do not record changes to the data type.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @Fetch(value = FetchMode.JOIN)
    @JoinColumn(name = "HF_DATA_TYPE_ID")
    @Relation
    @NotAudited
    private DataType dataType;

    /**
     * Inverse side of HardFact.hardFactType. Changing only this set does not change the foreign
     * key; the owning HardFact must be updated for the link to persist.
     */
    @OneToMany(mappedBy = "hardFactType")
    @NotAudited
    @Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
    private Set<HardFact> hardFacts;

    public HardFactType() {
    }

    /**
     * Delegates to the wrapper. The annotations make the column non-null and unique at most 256
     * characters, and validation rejects a null code or a code longer than 256 characters.
     */
    @NotNull
    @Access(AccessType.PROPERTY)
    @Column(name = "CODE", length = 256, unique = true)
    @Length(max = 256)
    public String getCode() {
        return code.getCode();
    }

    public void setCode(String code) {
        this.code.setCode(code);
    }

    public Multiplicity getCategoryMultiplicity() {
        return categoryMultiplicity;
    }

    public void setCategoryMultiplicity(Multiplicity categoryMultiplicity) {
        this.categoryMultiplicity = categoryMultiplicity;
    }

    public Multiplicity getContractMultiplicity() {
        return contractMultiplicity;
    }

    public void setContractMultiplicity(Multiplicity contractMultiplicity) {
        this.contractMultiplicity = contractMultiplicity;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    /**
     * Validation limits the description to 256 characters.
     */
    @Length(max = 256)
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(Long maxValue) {
        this.maxValue = maxValue;
    }

    public Long getMinValue() {
        return minValue;
    }

    public void setMinValue(Long minValue) {
        this.minValue = minValue;
    }

    public Multiplicity getOrganizationMultiplicity() {
        return organizationMultiplicity;
    }

    public void setOrganizationMultiplicity(Multiplicity organizationMultiplicity) {
        this.organizationMultiplicity = organizationMultiplicity;
    }

    public Multiplicity getRegionMultiplicity() {
        return regionMultiplicity;
    }

    public void setRegionMultiplicity(Multiplicity regionMultiplicity) {
        this.regionMultiplicity = regionMultiplicity;
    }

    public Multiplicity getSupplierMultiplicity() {
        return supplierMultiplicity;
    }

    public void setSupplierMultiplicity(Multiplicity supplierMultiplicity) {
        this.supplierMultiplicity = supplierMultiplicity;
    }

    @Length(max = 256)
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean getValidDates() {
        return validDates;
    }

    public void setValidDates(Boolean validDates) {
        this.validDates = validDates;
    }

    public Set<HardFact> getHardFacts() {
        return hardFacts;
    }

    public void setHardFacts(Set<HardFact> hardFacts) {
        this.hardFacts = hardFacts;
    }

    /**
     * Returns the title, which is null when no title has been set.
     */
    @Override
    public String getStringRepresentation() {
        return getTitle();
    }
}
