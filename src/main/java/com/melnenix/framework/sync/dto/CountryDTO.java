package com.melnenix.framework.sync.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CountryDTO complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CountryDTO", propOrder = {
    "code",
    "iso3Code",
    "name",
    "nameTranslation",
    "numericalCode",
    "regionCode",
    "stateLabel"
})
public class CountryDTO
    extends BaseDTO
{

    // These elements are written after the inherited BaseDTO elements; the names must match the
    // propOrder list.
    protected String code;
    protected String iso3Code;
    protected String name;
    // Nillable, so an entry can be sent as xsi:nil, while an empty list writes no element.
    @XmlElement(nillable = true)
    protected List<I18NString> nameTranslation;
    protected String numericalCode;
    protected String regionCode;
    protected String stateLabel;

    /**
     * Gets the value of the code property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCode() {
        return code;
    }

    /**
     * Sets the value of the code property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCode(String value) {
        this.code = value;
    }

    /**
     * Gets the value of the iso3Code property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIso3Code() {
        return iso3Code;
    }

    /**
     * Sets the value of the iso3Code property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIso3Code(String value) {
        this.iso3Code = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the nameTranslation property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the nameTranslation property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getNameTranslation().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link I18NString }
     * 
     * 
     */
    public List<I18NString> getNameTranslation() {
        // Created on first read; the same list object is returned on every later call.
        if (nameTranslation == null) {
            nameTranslation = new ArrayList<I18NString>();
        }
        return this.nameTranslation;
    }

    /**
     * Gets the value of the numericalCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNumericalCode() {
        return numericalCode;
    }

    /**
     * Sets the value of the numericalCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNumericalCode(String value) {
        this.numericalCode = value;
    }

    /**
     * Gets the value of the regionCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRegionCode() {
        return regionCode;
    }

    /**
     * Sets the value of the regionCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRegionCode(String value) {
        this.regionCode = value;
    }

    /**
     * Gets the value of the stateLabel property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStateLabel() {
        return stateLabel;
    }

    /**
     * Sets the value of the stateLabel property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStateLabel(String value) {
        this.stateLabel = value;
    }

}
