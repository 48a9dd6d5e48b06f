package com.dradenor.suite.modules.md.domain.components;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

import org.hibernate.validator.constraints.Length;

/**
 * Embedded ownership data; the Boolean fields allow null for not answered.
 */
@Embeddable
@ComponentEntity
public class OwnershipClassification implements Cloneable {

    /** Represents Own Disable Majority Owned. */
    @Column(name = "S_OWNERSHIP_DISABLED")
    private Boolean ownershipDisabled;

    /** Represents Ethnicity Majority Ownership. */
    @Column(name = "S_OWNERSHIP_ETHNICITY", length = 30)
    private String ownershipEthnicity;

    /** Represents Gender Majority Ownership. */
    @Column(name = "S_OWNERSHIP_GENDER", length = 30)
    @Enumerated(EnumType.STRING)
    private OwnershipClassificationGender ownershipGender;

    /** Represents Own Veteran Majority Owned. */
    @Column(name = "S_OWNERSHIP_VETERAN")
    private Boolean ownershipVeteran;

    /**
     * Gets ownershipDisabled as Boolean.
     *
     * @return A Boolean representing ownershipDisabled.
     */
    public Boolean getOwnershipDisabled() {
        return ownershipDisabled;
    }

    /**
     * Sets ownershipDisabled as Boolean.
     *
     * @param ownershipDisabled Represents ownershipDisabled as Boolean.
     */
    public void setOwnershipDisabled(final Boolean ownershipDisabled) {
        this.ownershipDisabled = ownershipDisabled;
    }

    /**
     * Gets ownershipEthnicity as string.
     *
     * @return A String representing ownershipEthnicity.
     */
    @Length(max = 30)
    public String getOwnershipEthnicity() {
        return ownershipEthnicity;
    }

    /**
     * Sets ownershipEthnicity as string.
     *
     * @param ownershipEthnicity Represents ownershipEthnicity as string.
     */
    public void setOwnershipEthnicity(final String ownershipEthnicity) {
        this.ownershipEthnicity = ownershipEthnicity;
    }

    /**
     * Gets ownershipGender.
     *
     * @return An OwnershipClassificationGender representing ownershipGender.
     */
    public OwnershipClassificationGender getOwnershipGender() {
        return ownershipGender;
    }

    /**
     * Sets ownershipGender.
     *
     * @param ownershipGender Represents ownershipGender.
     */
    public void setOwnershipGender(final OwnershipClassificationGender ownershipGender) {
        this.ownershipGender = ownershipGender;
    }

    /**
     * Gets ownershipVeteran as Boolean.
     *
     * @return A Boolean representing ownershipVeteran.
     */
    public Boolean getOwnershipVeteran() {
        return ownershipVeteran;
    }

    /**
     * Sets ownershipVeteran as Boolean.
     *
     * @param ownershipVeteran Represents ownershipVeteran as Boolean.
     */
    public void setOwnershipVeteran(final Boolean ownershipVeteran) {
        this.ownershipVeteran = ownershipVeteran;
    }

    /**
     * Make a copy of OwnershipClassification.
     *
     * @return OwnershipClassification which is a copy of current object.
     */
    public OwnershipClassification copy() {
        // Shallow clone; all fields are immutable values or enums, so the copy is independent.
        try {
            return (OwnershipClassification) clone();
        } catch (final Exception e) {
            // Clone failure is rethrown unchecked.
            throw new InfrastructureException(e);
        }
    }
}
