package com.melnenix.framework.remote.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access binding with uuid first and globalSessionId second. Reordering propOrder changes
 * the element order on the wire, and renaming a field without updating propOrder breaks context
 * creation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getUserByUuid_Request", propOrder = {
    "uuid",
    "globalSessionId"
})
public class GetUserByUuidRequest {

    // Both fields are required but not nillable. A null value is omitted from the XML, so the
    // message no longer matches the schema.
    @XmlElement(required = true)
    protected String uuid;
    @XmlElement(required = true)
    protected String globalSessionId;

    /**
     * Gets the value of the uuid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * Sets the value of the uuid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUuid(String value) {
        this.uuid = value;
    }

    /**
     * Gets the value of the globalSessionId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGlobalSessionId() {
        return globalSessionId;
    }

    /**
     * Sets the value of the globalSessionId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGlobalSessionId(String value) {
        this.globalSessionId = value;
    }

}
