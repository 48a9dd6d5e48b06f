package com.melnenix.framework.sync.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Product complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="Product">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="dataSourceAppId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="defaultWizardMode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="enabled" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 * <p>
 *         &lt;element name="enabledModules" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="groupUuids" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="landingPage" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="language" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="homepage" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="organizationUuid" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="participateInContract" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="numberFormat" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="suiteApp" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="supplierId" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="firstDayOfTheWeek" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="linkedChildOrgs" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Product", propOrder = { "dataSourceAppId", "defaultWizardMode", "enabled", "enabledModules", "groupUuids", "landingPage", "language", "homepage",
        "organizationUuid", "participateInContract", "numberFormat", "suiteApp", "supplierId", "firstDayOfTheWeek", "linkedChildOrgs" })
public class Product {

    // FIELD access: each field name here is its element name, written in propOrder sequence.
    // propOrder must stay in step with the field set.
    protected String dataSourceAppId;
    protected String defaultWizardMode;
    // Boxed so that an unset flag is null and the element is omitted, instead of false being
    // written.
    protected Boolean enabled;
    // A single string, not a list, unlike groupUuids. Any inner format is up to the caller.
    protected String enabledModules;
    // nillable: null entries in the list are written as nil elements instead of being dropped.
    @XmlElement(nillable = true)
    protected List<String> groupUuids;
    protected String landingPage;
    protected String language;
    protected String homepage;
    protected String organizationUuid;
    // Its getter uses get, not is. Both styles map the same way, because JAXB binds the field.
    protected Boolean participateInContract;
    protected String numberFormat;
    protected String suiteApp;
    // Long here, while other ids in this package are strings. Null omits the element.
    protected Long supplierId;
    // Boxed Integer, so null means not sent. No range is checked here.
    protected Integer firstDayOfTheWeek;
    // Same nil handling for null entries as groupUuids.
    @XmlElement(nillable = true)
    protected List<String> linkedChildOrgs;

    /**
     * Gets the value of the dataSourceAppId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDataSourceAppId() {
        return dataSourceAppId;
    }

    /**
     * Sets the value of the dataSourceAppId property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDataSourceAppId(String value) {
        this.dataSourceAppId = value;
    }

    /**
     * Gets the value of the defaultWizardMode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDefaultWizardMode() {
        return defaultWizardMode;
    }

    /**
     * Sets the value of the defaultWizardMode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDefaultWizardMode(String value) {
        this.defaultWizardMode = value;
    }

    /**
     * Gets the value of the enabled property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isEnabled() {
        // May return null. Unboxing it in a condition throws NullPointerException when the flag
        // was not sent.
        return enabled;
    }

    /**
     * Sets the value of the enabled property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setEnabled(Boolean value) {
        this.enabled = value;
    }

    /**
     * Gets the value of the enabledModules property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getEnabledModules() {
        return enabledModules;
    }

    /**
     * Sets the value of the enabledModules property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setEnabledModules(String value) {
        this.enabledModules = value;
    }

  	/**
     * Gets the value of the groupUuids property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the groupUuids property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getGroupUuids().add(newItem);
     * </pre>
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getGroupUuids() {
        // Created on first access, so the getter never returns null. An absent element and an
        // empty one both read back as an empty list.
        if (groupUuids == null) {
            groupUuids = new ArrayList<String>();
        }
        // Returns the live list. Adding to it changes the marshalled output, and there is no
        // setter to replace it.
        return this.groupUuids;
    }

    /**
     * Gets the value of the landingPage property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getLandingPage() {
        return landingPage;
    }

    /**
     * Sets the value of the landingPage property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setLandingPage(String value) {
        this.landingPage = value;
    }

    /**
     * Gets the value of the language property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Sets the value of the language property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setLanguage(String value) {
        this.language = value;
    }

    /**
     * Gets the value of the homepage property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getHomepage() {
        return homepage;
    }

    /**
     * Sets the value of the homepage property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setHomepage(String value) {
        this.homepage = value;
    }

    /**
     * Gets the value of the organizationUuid property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getOrganizationUuid() {
        return organizationUuid;
    }

    /**
     * Sets the value of the organizationUuid property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setOrganizationUuid(String value) {
        this.organizationUuid = value;
    }

    // Null when the element was absent, so check before unboxing.
    public Boolean getParticipateInContract() {
        return participateInContract;
    }

    public void setParticipateInContract(Boolean participateInContract) {
        this.participateInContract = participateInContract;
    }

    /**
     * Gets the value of the numberFormat property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getNumberFormat() {
        return numberFormat;
    }

    /**
     * Sets the value of the numberFormat property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setNumberFormat(String value) {
        this.numberFormat = value;
    }

    /**
     * Gets the value of the suiteApp property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSuiteApp() {
        return suiteApp;
    }

    /**
     * Sets the value of the suiteApp property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setSuiteApp(String value) {
        this.suiteApp = value;
    }

    /**
     * Gets the value of the supplierId property.
     * 
     * @return possible object is {@link Long }
     * 
     */
    public Long getSupplierId() {
        return supplierId;
    }

    /**
     * Sets the value of the supplierId property.
     * 
     * @param value
     *            allowed object is {@link Long }
     * 
     */
    public void setSupplierId(Long value) {
        this.supplierId = value;
    }

    /**
     * Gets the value of the firstDayOfTheWeek property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public Integer getFirstDayOfTheWeek() {
        return firstDayOfTheWeek;
    }

    /**
     * Sets the value of the firstDayOfTheWeek property.
     * 
     * @param value
     *            allowed object is {@link Integer }
     * 
     */
    public void setFirstDayOfTheWeek(Integer value) {
        // Stored as given. Values outside any calendar day range are not rejected here.
        this.firstDayOfTheWeek = value;
    }

   	/**
     * Gets the value of the linkedChildOrgs property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the linkedChildOrgs property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getLinkedChildOrgs().add(newItem);
     * </pre>
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getLinkedChildOrgs() {
        // Created lazily and returned live, like groupUuids.
        if (linkedChildOrgs == null) {
            linkedChildOrgs = new ArrayList<String>();
        }
        return this.linkedChildOrgs;
    }

}
