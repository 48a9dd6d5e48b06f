/*
 * Plain REST transfer object holding one string value for each of four scope dimensions: supplier,
 * category, organization and region. Each value has a getter and a setter, with no validation,
 * defaults or links between the four.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Scope definition of a type: the multiplicity of each scope dimension, by name.
 */
@XmlType(name = "sti-type-scope-definition", namespace = StiRestConstants.REST_NAMESPACE_STI)
public class StiTypeScopeDefinition extends AbstractRestObject {

    /**
     * All four fields are nillable, so a dimension left null is written as an explicit xsi:nil
     * element rather than dropped. The serialized form therefore always lists every dimension.
     */
    @XmlElement(nillable = true)
    private String supplier;

    @XmlElement(nillable = true)
    private String category;

    @XmlElement(nillable = true)
    private String organization;

    @XmlElement(nillable = true)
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
