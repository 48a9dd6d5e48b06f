package com.melnenix.framework.remote.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access binding. Elements go out in propOrder: source, globalSessionId, localSessionId,
 * then message. Reordering changes the wire sequence, and each name must match a field, or JAXB
 * context creation fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "logoutWithMessage_Request", propOrder = {
    "source",
    "globalSessionId",
    "localSessionId",
    "message"
})
public class LogoutWithMessageRequest {

    // Every field here is required but not nillable. A null value is omitted rather than written
    // as nil, so all four, including message, must be non-null for a schema-valid request.
    @XmlElement(required = true)
    protected String source;
    @XmlElement(required = true)
    protected String globalSessionId;
    @XmlElement(required = true)
    protected String localSessionId;
    @XmlElement(required = true)
    protected String message;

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

    /**
     * Gets the value of the message property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets the value of the message property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMessage(String value) {
        this.message = value;
    }

}
