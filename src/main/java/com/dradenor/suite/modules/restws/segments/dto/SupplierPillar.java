/*
 * Supplier-specific pillar that adds two identifiers and a country code and title to the common
 * SegmentPillar fields.
 */
package com.dradenor.suite.modules.restws.segments.dto;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "supplier-pillar", namespace = "http://suite.example/suite/segments")
public class SupplierPillar extends SegmentPillar {

    @XmlElement(name="localVsmId")
    private String localVsmId;

    /**
     * Unlike the other fields here, a null vsmId is still written, as an element marked xsi:nil,
     * rather than being left out.
     */
    @XmlElement(name="vsmId", nillable = true)
    private String vsmId;

    @XmlElement(name="countryCode")
    private String countryCode;

    @XmlElement(name="countryTitle")
    private String countryTitle;

    public String getLocalVsmId() {
        return localVsmId;
    }

    public void setLocalVsmId(String localVsmId) {
        this.localVsmId = localVsmId;
    }

    public String getVsmId() {
        return vsmId;
    }

    public void setVsmId(String vsmId) {
        this.vsmId = vsmId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryTitle() {
        return countryTitle;
    }

    public void setCountryTitle(String countryTitle) {
        this.countryTitle = countryTitle;
    }
}
