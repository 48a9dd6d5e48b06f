package com.melnenix.framework.remote.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access binding: serverId comes first, then lastModifiedTime. Reordering propOrder changes
 * the wire sequence, and its entries must match the field names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SSOServerIdentifier", propOrder = {
    "serverId",
    "lastModifiedTime"
})
public class SSOServerIdentifier {

    @XmlElement(required = true, nillable = true)
    protected String serverId;
    // lastModifiedTime is a nillable Long, unlike the dateTime fields in SSOOrganization. A nil
    // value unmarshals to null, so callers must check for null before unboxing it.
    @XmlElement(required = true, type = Long.class, nillable = true)
    protected Long lastModifiedTime;

    /**
     * Gets the value of the serverId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getServerId() {
        return serverId;
    }

    /**
     * Sets the value of the serverId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setServerId(String value) {
        this.serverId = value;
    }

    /**
     * Gets the value of the lastModifiedTime property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getLastModifiedTime() {
        return lastModifiedTime;
    }

    /**
     * Sets the value of the lastModifiedTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setLastModifiedTime(Long value) {
        this.lastModifiedTime = value;
    }

}
