/*
 * XML description of how an evaluation type is scoped: one string per scope dimension for
 * supplier, category, organization and region, plus one for volume.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Scope definition of an evaluation type: the multiplicity of each scope dimension and the volume
 * scoping method, by name.
 */
@XmlType(name = "eva-type-scope-definition", namespace = "http://vendor.example/suite/restws")
public class EVATypeScopeDefinition extends AbstractRestObject {

    /**
     * Each dimension travels as a name rather than an enum, so any text is accepted here and
     * unknown names pass through unchanged.
     */
    @XmlElement(nillable = true)
    private String supplier;

    @XmlElement(nillable = true)
    private String category;

    @XmlElement(nillable = true)
    private String organization;

    @XmlElement(nillable = true)
    private String region;

    /**
     * Volume is also a name, not an amount, unlike the BigDecimal volume of
     * EVAEvaluationData.Scope.
     */
    @XmlElement(nillable = true)
    private String volume;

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

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
