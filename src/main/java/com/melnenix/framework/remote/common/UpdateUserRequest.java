package com.melnenix.framework.remote.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for updateUser_Request complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="updateUser_Request">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="source" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="beforeAction" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="user" type="SSOUser"/>
 *         &lt;element name="organization" type="SSOOrganization"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateUser_Request", propOrder = {
    "source",
    "beforeAction",
    "user",
    "organization"
})
public class UpdateUserRequest {

    // This is required and not nillable. A null value is left out of the XML.
    @XmlElement(required = true)
    protected String source;
    // This is primitive, so it always appears in the output. It defaults to false when not set or
    // when missing on input.
    protected boolean beforeAction;
    // The user element carries a full SSOUser, whose own nillable fields are written as nil when
    // null.
    @XmlElement(required = true)
    protected SSOUser user;
    // This is required and not nillable. Sending a null organization omits the element.
    @XmlElement(required = true)
    protected SSOOrganization organization;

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
     * Gets the value of the beforeAction property.
     * 
     */
    public boolean isBeforeAction() {
        return beforeAction;
    }

    /**
     * Sets the value of the beforeAction property.
     * 
     */
    public void setBeforeAction(boolean value) {
        this.beforeAction = value;
    }

    /**
     * Gets the value of the user property.
     * 
     * @return
     *     possible object is
     *     {@link SSOUser }
     *     
     */
    public SSOUser getUser() {
        return user;
    }

    /**
     * Sets the value of the user property.
     * 
     * @param value
     *     allowed object is
     *     {@link SSOUser }
     *     
     */
    public void setUser(SSOUser value) {
        this.user = value;
    }

    /**
     * Gets the value of the organization property.
     * 
     * @return
     *     possible object is
     *     {@link SSOOrganization }
     *     
     */
    public SSOOrganization getOrganization() {
        return organization;
    }

    /**
     * Sets the value of the organization property.
     * 
     * @param value
     *     allowed object is
     *     {@link SSOOrganization }
     *     
     */
    public void setOrganization(SSOOrganization value) {
        this.organization = value;
    }

}
