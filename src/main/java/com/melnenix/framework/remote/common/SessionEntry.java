package com.melnenix.framework.remote.common;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SessionEntry complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="SessionEntry">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="globalSessionId" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="localSessionId" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="login" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="orgName" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="attributes" type="SSOAttribute" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SessionEntry", propOrder = {
    "globalSessionId",
    "localSessionId",
    "login",
    "orgName",
    "attributes"
})
public class SessionEntry {

    // Field access binds fields by name. A null value here is written as a nil element because of
    // nillable.
    @XmlElement(required = true, nillable = true)
    protected String globalSessionId;
    // This is required and nillable, and it is carried alongside globalSessionId in the same
    // entry.
    @XmlElement(required = true, nillable = true)
    protected String localSessionId;
    @XmlElement(required = true, nillable = true)
    protected String login;
    // This is the organization name as a string, written as a nil element when null.
    @XmlElement(required = true, nillable = true)
    protected String orgName;
    // This is an optional repeating element. An empty list writes nothing.
    @XmlElement(nillable = true)
    protected List<SSOAttribute> attributes;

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
     * Gets the value of the login property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLogin() {
        return login;
    }

    /**
     * Sets the value of the login property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLogin(String value) {
        this.login = value;
    }

    /**
     * Gets the value of the orgName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOrgName() {
        return orgName;
    }

    /**
     * Sets the value of the orgName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOrgName(String value) {
        this.orgName = value;
    }

    /**
     * Gets the value of the attributes property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the attributes property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAttributes().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SSOAttribute }
     * 
     * 
     */
    public List<SSOAttribute> getAttributes() {
        // The list is created on first access, so callers never see null. The returned list is the
        // one that is marshalled.
        if (attributes == null) {
            attributes = new ArrayList<SSOAttribute>();
        }
        return this.attributes;
    }

}
