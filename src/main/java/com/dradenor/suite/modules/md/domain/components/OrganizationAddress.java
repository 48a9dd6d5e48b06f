/*
 * Embeddable address that adds a street number to the inherited Address fields, all stored in the
 * owning organization's table.
 */
package com.dradenor.suite.modules.md.domain.components;

import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;

import javax.persistence.Embeddable;

/**
 * The house address of an organization: an address with a street number.
 */
@ComponentEntity
@Embeddable
public class OrganizationAddress extends Address {

    /** Represents street number. */
    private String streetNumber;

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(final String streetNumber) {
        this.streetNumber = streetNumber;
    }
}
