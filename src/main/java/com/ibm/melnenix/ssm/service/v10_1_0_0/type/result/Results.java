/*
 * Abstract JAXB base for the result wrappers, carrying a total count that is written before the
 * single wrapper element each subclass adds, and whose list is created on first access.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type.result;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents query results along with their total count.
 * 
 */
@XmlType(name = "results", propOrder = {
    "totalCount"
})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({
    // Listing the subclasses here lets a JAXB context built from Results alone also bind each
    // concrete result type.
    GroupResults.class,
    OrganizationAddressResults.class,
    ProjectResults.class,
    SupplierResults.class,
    RoleResults.class,
    ApplicationUserResults.class,
    OAuthUserTokenResults.class,
    TaskResults.class,
    OrganizationResults.class,
    AttachmentResults.class,
    SupplierPhoneNumberResults.class,
    SupplierAddressResults.class, 
    RequestResults.class,
    CategoryResults.class,
    MilestoneResults.class
})
public abstract class Results {

    // Being a primitive int, an unset count reads as zero and is always marshalled.
    protected int totalCount;

    /**
     * Gets the value of the totalCount property.
     * 
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Sets the value of the totalCount property.
     * 
     */
    public void setTotalCount(int value) {
        this.totalCount = value;
    }

}
