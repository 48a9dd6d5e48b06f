/*
 * Serializes, as action-type-scope, one string per scope dimension: supplier, category,
 * organization and region. It extends AbstractRestObject rather than EntityRestObject, so it
 * travels as a nested value without the entity base.
 */
package com.dradenor.suite.modules.dev.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The multiplicity names an action type allows for each scope dimension.
 */
@XmlType(name = "action-type-scope", namespace = MeaRestConstants.REST_NAMESPACE_MEA)
public class ActionTypeScope extends AbstractRestObject {

    /**
     * Each value is free text; none is nillable, so a null dimension is simply left out of the
     * XML.
     */
    @XmlElement
    private String supplier;

    @XmlElement
    private String category;

    @XmlElement
    private String organization;

    @XmlElement
    private String region;

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
