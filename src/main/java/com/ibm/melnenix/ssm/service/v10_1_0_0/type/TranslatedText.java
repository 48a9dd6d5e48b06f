package com.ibm.melnenix.ssm.service.v10_1_0_0.type;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>
 * Java class for translatedText complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "translatedText", propOrder = { "value" })
public class TranslatedText {

    // @XmlValue makes this string the element's text content. A class with an @XmlValue field may
    // have other properties only as attributes, which is why localeId is an @XmlAttribute.
    @XmlValue
    protected String value;
    // Written as the localeId attribute, and omitted when null. Nothing here checks the locale
    // format.
    @XmlAttribute(name = "localeId")
    protected String localeId;

    /**
     * Gets the value of the value property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the value of the localeId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getLocaleId() {
        return localeId;
    }

    /**
     * Sets the value of the localeId property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setLocaleId(String value) {
        this.localeId = value;
    }

}
