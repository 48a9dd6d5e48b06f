package com.melnenix.framework.remote.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for updateUserCredential_Request complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="updateUserCredential_Request">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="source" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="globalSessionId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="credential" type="SSOUserCredential"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateUserCredential_Request", propOrder = {
    "source",
    "globalSessionId",
    "credential"
})
public class UpdateUserCredentialRequest {

    // This is required and not nillable. A null value is omitted from the request rather than sent
    // as nil.
    @XmlElement(required = true)
    protected String source;
    // The same rule applies here. Leaving this null drops the element from the request.
    @XmlElement(required = true)
    protected String globalSessionId;
    // This is required and not nillable. A null credential produces a request missing its third
    // element.
    @XmlElement(required = true)
    protected SSOUserCredential credential;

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
     * Gets the value of the credential property.
     * 
     * @return
     *     possible object is
     *     {@link SSOUserCredential }
     *     
     */
    public SSOUserCredential getCredential() {
        // The credential object is returned as stored, with no copy, so changes made through it
        // affect this request.
        return credential;
    }

    /**
     * Sets the value of the credential property.
     * 
     * @param value
     *     allowed object is
     *     {@link SSOUserCredential }
     *     
     */
    public void setCredential(SSOUserCredential value) {
        this.credential = value;
    }

}
