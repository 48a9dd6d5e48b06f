package com.melnenix.framework.sync.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Linkage complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Linkage", propOrder = {
    "dataSourceAppId",
    "vsmInternalId"
})
public class Linkage {

    // Both elements are plain Strings with no checks; either may be null and is then left out of
    // the XML.
    protected String dataSourceAppId;
    // Goes with dataSourceAppId in the same Linkage entry; the two are set on their own, and
    // nothing here makes them agree.
    protected String vsmInternalId;

    /**
     * Gets the value of the dataSourceAppId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDataSourceAppId() {
        return dataSourceAppId;
    }

    /**
     * Sets the value of the dataSourceAppId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDataSourceAppId(String value) {
        this.dataSourceAppId = value;
    }

    /**
     * Gets the value of the vsmInternalId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVsmInternalId() {
        return vsmInternalId;
    }

    /**
     * Sets the value of the vsmInternalId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVsmInternalId(String value) {
        this.vsmInternalId = value;
    }

}
