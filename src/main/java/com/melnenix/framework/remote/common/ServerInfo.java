package com.melnenix.framework.remote.common;

import com.melnenix.framework.passwordpolicy.PasswordConfig;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ServerInfo complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="ServerInfo">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="applications" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *         &lt;element name="logout" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="useSSL" type="{http://www.w3.org/2001/XMLSchema}boolean" nillable="true"/>
 *         &lt;element name="timeout" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="securityQuestions" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *         &lt;element name="passwordConfig" type="PasswordConfig" nillable="true"/>
 *         &lt;element name="applicationInfo" type="SSOApplicationInfo" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServerInfo", propOrder = {
    "applications",
    "logout",
    "useSSL",
    "timeout",
    "securityQuestions",
    "passwordConfig",
    "applicationInfo"
})
public class ServerInfo {

    // This is an optional repeating element. Leaving the list empty omits every applications
    // element from the output.
    @XmlElement(nillable = true)
    protected List<String> applications;
    // This is required and nillable, so a null value is sent as an empty element marked
    // xsi:nil="true".
    @XmlElement(required = true, nillable = true)
    protected String logout;
    // This is a Boolean wrapper, so a nil element becomes null and isUseSSL can return null.
    @XmlElement(required = true, type = Boolean.class, nillable = true)
    protected Boolean useSSL;
    // This is kept as a String, not a number, so no unit or numeric format is checked here.
    @XmlElement(required = true, nillable = true)
    protected String timeout;
    // This follows the same repeat rules as applications. A null entry is written as a nil
    // element.
    @XmlElement(nillable = true)
    protected List<String> securityQuestions;
    // This is required and nillable, so a null config is written as xsi:nil and never omitted.
    @XmlElement(required = true, nillable = true)
    protected PasswordConfig passwordConfig;
    // This is independent of the applications list above. Nothing here keeps the two lists the
    // same length or aligned.
    @XmlElement(nillable = true)
    protected List<SSOApplicationInfo> applicationInfo;

    /**
     * Gets the value of the applications property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the applications property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getApplications().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getApplications() {
        // The list is created lazily, so callers always get a non-null list that they can add to.
        if (applications == null) {
            applications = new ArrayList<String>();
        }
        return this.applications;
    }

    /**
     * Gets the value of the logout property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLogout() {
        return logout;
    }

    /**
     * Sets the value of the logout property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLogout(String value) {
        this.logout = value;
    }

    /**
     * Gets the value of the useSSL property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isUseSSL() {
        // This can return null. Avoid unboxing it directly in conditions.
        return useSSL;
    }

    /**
     * Sets the value of the useSSL property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setUseSSL(Boolean value) {
        this.useSSL = value;
    }

    /**
     * Gets the value of the timeout property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTimeout() {
        return timeout;
    }

    /**
     * Sets the value of the timeout property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTimeout(String value) {
        this.timeout = value;
    }

    /**
     * Gets the value of the securityQuestions property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the securityQuestions property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSecurityQuestions().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getSecurityQuestions() {
        // The list is created lazily. Items added through the returned list are what gets
        // marshalled.
        if (securityQuestions == null) {
            securityQuestions = new ArrayList<String>();
        }
        return this.securityQuestions;
    }

    /**
     * Gets the value of the passwordConfig property.
     * 
     * @return
     *     possible object is
     *     {@link PasswordConfig }
     *     
     */
    public PasswordConfig getPasswordConfig() {
        return passwordConfig;
    }

    /**
     * Sets the value of the passwordConfig property.
     * 
     * @param value
     *     allowed object is
     *     {@link PasswordConfig }
     *     
     */
    public void setPasswordConfig(PasswordConfig value) {
        this.passwordConfig = value;
    }

    /**
     * Gets the value of the applicationInfo property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the applicationInfo property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getApplicationInfo().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SSOApplicationInfo }
     * 
     * 
     */
    public List<SSOApplicationInfo> getApplicationInfo() {
        // The list is created lazily and returned live, with no defensive copy.
        if (applicationInfo == null) {
            applicationInfo = new ArrayList<SSOApplicationInfo>();
        }
        return this.applicationInfo;
    }

}
