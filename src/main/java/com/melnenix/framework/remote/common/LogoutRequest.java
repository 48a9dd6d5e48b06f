package com.melnenix.framework.remote.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access binding. Elements are written in propOrder: source, then globalSessionId, then
 * localSessionId. Changing that order changes the XML sequence that receivers validate against,
 * and every entry must exactly match a field name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "logout_Request", propOrder = {
    "source",
    "globalSessionId",
    "localSessionId"
})
public class LogoutRequest {

    // None of the three strings is nillable. A null field is left out entirely, so all three must
    // be set before marshalling to produce a schema-valid logout request.
    @XmlElement(required = true)
    protected String source;
    @XmlElement(required = true)
    protected String globalSessionId;
    @XmlElement(required = true)
    protected String localSessionId;

    /**
     * Gets the value of the source property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSource() {
        return source;
    }

    /**
     * Sets the value of the source property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSource(String value) {
        this.source = value;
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

    /**
     * Gets the value of the localSessionId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLocalSessionId() {
        return localSessionId;
    }

    /**
     * Sets the value of the localSessionId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLocalSessionId(String value) {
        this.localSessionId = value;
    }

}
