package com.melnenix.framework.sync.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for SupplierOrganizationDTO complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="SupplierOrganizationDTO">
 *   &lt;complexContent>
 *     &lt;extension base="BaseDTO">
 *       &lt;sequence>
 *         &lt;element name="addresses" type="Address" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="annualSales" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
 *         &lt;element name="approved" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="approvedCategories" type="Linkage" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="businessDescription" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="businessType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="bvdNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="companyName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="currencyCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="dateEstablished" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="deadDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="deadStatus" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="dunsNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="duplicateSupplierId" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="email" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="equifaxNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="equifaxRating" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="externalIdentifiers" type="ExternalIdentifier" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="federalTaxId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="fiscalYearEnd" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="primarySource" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="legalName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="linkingStatus" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="masterCompanyName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="mergedVsmId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="naicsCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="narrativeDescription" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="numberOfEmployees" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="ownershipCitizenship" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ownershipDisabled" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="ownershipEthnicity" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ownershipGender" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ownershipVeteran" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="phoneNumbers" type="Phone" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="primaryContact" type="UserDTO" minOccurs="0"/>
 *         &lt;element name="regionVsmId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="regions" type="Linkage" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="sicCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="stockExchange" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="stockSymbol" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="taxExmpt" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="vatNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="w9BusinessName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="w9Name" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="website" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SupplierOrganizationDTO", propOrder = { "addresses", "annualSales", "approved", "approvedCategories", "businessDescription", "businessType",
        "bvdNumber", "companyName", "currencyCode", "dateEstablished", "deadDate", "deadStatus", "dunsNumber", "duplicateSupplierId", "email", "equifaxNumber",
        "equifaxRating", "externalIdentifiers", "federalTaxId", "fiscalYearEnd", "primarySource", "legalName", "linkingStatus", "masterCompanyName", "mergedVsmId",
        "naicsCode", "narrativeDescription", "numberOfEmployees", "ownershipCitizenship", "ownershipDisabled", "ownershipEthnicity", "ownershipGender",
        "ownershipVeteran", "phoneNumbers", "primaryContact", "regionVsmId", "regions", "sicCode", "stockExchange", "stockSymbol", "taxExmpt", "vatNumber",
        "w9BusinessName", "w9Name", "website" })
public class SupplierOrganizationDTO extends BaseDTO {

    // Elements declared by BaseDTO are written before this sequence. Here the order follows
    // propOrder, which must list every field of this class.
    @XmlElement(nillable = true)
    protected List<Address> addresses;
    // Boxed Double: null omits the element. The field holds no currency, and currencyCode is
    // separate.
    protected Double annualSales;
    // Three states: true, false, or null when not sent.
    protected Boolean approved;
    @XmlElement(nillable = true)
    protected List<Linkage> approvedCategories;
    protected String businessDescription;
    protected String businessType;
    protected String bvdNumber;
    protected String companyName;
    protected String currencyCode;
    // Both calendar fields are marked as xs:dateTime, so they are written with a time part even
    // when only a date is meant.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar dateEstablished;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar deadDate;
    protected String deadStatus;
    protected String dunsNumber;
    // Long, not a string, unlike the other ids here. Null omits it.
    protected Long duplicateSupplierId;
    protected String email;
    protected String equifaxNumber;
    // Boxed Integer. No range is enforced here.
    protected Integer equifaxRating;
    @XmlElement(nillable = true)
    protected List<ExternalIdentifier> externalIdentifiers;
    protected String federalTaxId;
    // Stored as an int with no check on its range.
    protected Integer fiscalYearEnd;
    // The getter uses get, not is. JAXB binds the field either way.
    protected Boolean primarySource;
    protected String legalName;
    protected String linkingStatus;
    protected String masterCompanyName;
    protected String mergedVsmId;
    protected String naicsCode;
    protected String narrativeDescription;
    protected Integer numberOfEmployees;
    protected String ownershipCitizenship;
    protected Boolean ownershipDisabled;
    protected String ownershipEthnicity;
    protected String ownershipGender;
    protected Boolean ownershipVeteran;
    // Every list in this class is nillable, so null entries are written as nil elements.
    @XmlElement(nillable = true)
    protected List<Phone> phoneNumbers;
    // A nested object. Setting it stores the reference, and marshalling writes its whole content
    // in place.
    protected UserDTO primaryContact;
    protected String regionVsmId;
    @XmlElement(nillable = true)
    protected List<Linkage> regions;
    protected String sicCode;
    protected String stockExchange;
    protected String stockSymbol;
    // The field name spelling is also the element name. Changing it changes the XML contract.
    protected Boolean taxExmpt;
    protected String vatNumber;
    protected String w9BusinessName;
    protected String w9Name;
    protected String website;

  	/**
     * Gets the value of the addresses property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the addresses property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getAddresses().add(newItem);
     * </pre>
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Address }
     * 
     * 
     */
    public List<Address> getAddresses() {
        // Created on first access and returned live. It is never null, and absent and empty read
        // back the same.
        if (addresses == null) {
            addresses = new ArrayList<Address>();
        }
        return this.addresses;
    }

    /**
     * Gets the value of the annualSales property.
     * 
     * @return possible object is {@link Double }
     * 
     */
    public Double getAnnualSales() {
        return annualSales;
    }

    /**
     * Sets the value of the annualSales property.
     * 
     * @param value
     *            allowed object is {@link Double }
     * 
     */
    public void setAnnualSales(Double value) {
        this.annualSales = value;
    }

    /**
     * Gets the value of the approved property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isApproved() {
        // Boxed. Callers must handle null before unboxing.
        return approved;
    }

    /**
     * Sets the value of the approved property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setApproved(Boolean value) {
        this.approved = value;
    }

  	/**
     * Gets the value of the approvedCategories property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the approvedCategories property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getApprovedCategories().add(newItem);
     * </pre>
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Linkage }
     * 
     * 
     */
    public List<Linkage> getApprovedCategories() {
        // Same lazy, live-list rule as addresses.
        if (approvedCategories == null) {
            approvedCategories = new ArrayList<Linkage>();
        }
        return this.approvedCategories;
    }

    /**
     * Gets the value of the businessDescription property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getBusinessDescription() {
        return businessDescription;
    }

    /**
     * Sets the value of the businessDescription property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setBusinessDescription(String value) {
        this.businessDescription = value;
    }

    /**
     * Gets the value of the businessType property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getBusinessType() {
        return businessType;
    }

    /**
     * Sets the value of the businessType property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setBusinessType(String value) {
        this.businessType = value;
    }

    /**
     * Gets the value of the bvdNumber property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getBvdNumber() {
        return bvdNumber;
    }

    /**
     * Sets the value of the bvdNumber property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setBvdNumber(String value) {
        this.bvdNumber = value;
    }

    /**
     * Gets the value of the companyName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCompanyName() {
        return companyName;
    }

    /**
     * Sets the value of the companyName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCompanyName(String value) {
        this.companyName = value;
    }

    /**
     * Gets the value of the currencyCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Sets the value of the currencyCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCurrencyCode(String value) {
        this.currencyCode = value;
    }

    /**
     * Gets the value of the dateEstablished property.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getDateEstablished() {
        // Returns the stored mutable calendar, not a copy.
        return dateEstablished;
    }

    /**
     * Sets the value of the dateEstablished property.
     * 
     * @param value
     *            allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setDateEstablished(XMLGregorianCalendar value) {
        this.dateEstablished = value;
    }

    /**
     * Gets the value of the deadDate property.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getDeadDate() {
        return deadDate;
    }

    /**
     * Sets the value of the deadDate property.
     * 
     * @param value
     *            allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setDeadDate(XMLGregorianCalendar value) {
        this.deadDate = value;
    }

    /**
     * Gets the value of the deadStatus property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDeadStatus() {
        return deadStatus;
    }

    /**
     * Sets the value of the deadStatus property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDeadStatus(String value) {
        this.deadStatus = value;
    }

    /**
     * Gets the value of the dunsNumber property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDunsNumber() {
        return dunsNumber;
    }

    /**
     * Sets the value of the dunsNumber property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDunsNumber(String value) {
        this.dunsNumber = value;
    }

    /**
     * Gets the value of the duplicateSupplierId property.
     * 
     * @return possible object is {@link Long }
     * 
     */
    public Long getDuplicateSupplierId() {
        return duplicateSupplierId;
    }

    /**
     * Sets the value of the duplicateSupplierId property.
     * 
     * @param duplicateSupplierId
     *            allowed object is {@link Long }
     * 
     */
    public void setDuplicateSupplierId(Long duplicateSupplierId) {
        // The parameter name differs from the other setters, but the effect is the same plain
        // assignment.
        this.duplicateSupplierId = duplicateSupplierId;
    }

    /**
     * Gets the value of the email property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getEmail() {
        return email;
    }

    /**
     * Sets the value of the email property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setEmail(String value) {
        this.email = value;
    }

    /**
     * Gets the value of the equifaxNumber property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getEquifaxNumber() {
        return equifaxNumber;
    }

    /**
     * Sets the value of the equifaxNumber property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setEquifaxNumber(String value) {
        this.equifaxNumber = value;
    }

    /**
     * Gets the value of the equifaxRating property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public Integer getEquifaxRating() {
        return equifaxRating;
    }

    /**
     * Sets the value of the equifaxRating property.
     * 
     * @param value
     *            allowed object is {@link Integer }
     * 
     */
    public void setEquifaxRating(Integer value) {
        this.equifaxRating = value;
    }

  	/**
     * Gets the value of the externalIdentifiers property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the externalIdentifiers property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getExternalIdentifiers().add(newItem);
     * </pre>
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ExternalIdentifier }
     * 
     * 
     */
    public List<ExternalIdentifier> getExternalIdentifiers() {
        // Lazily created and returned live. Add identifiers through this reference.
        if (externalIdentifiers == null) {
            externalIdentifiers = new ArrayList<ExternalIdentifier>();
        }
        return this.externalIdentifiers;
    }

    /**
     * Gets the value of the federalTaxId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFederalTaxId() {
        return federalTaxId;
    }

    /**
     * Sets the value of the federalTaxId property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setFederalTaxId(String value) {
        this.federalTaxId = value;
    }

    /**
     * Gets the value of the fiscalYearEnd property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public Integer getFiscalYearEnd() {
        return fiscalYearEnd;
    }

    /**
     * Sets the value of the fiscalYearEnd property.
     * 
     * @param value
     *            allowed object is {@link Integer }
     * 
     */
    public void setFiscalYearEnd(Integer value) {
        this.fiscalYearEnd = value;
    }

    // Null when the element was absent.
    public Boolean getPrimarySource() {
        return primarySource;
    }

    public void setPrimarySource(Boolean primarySource) {
        this.primarySource = primarySource;
    }

    /**
     * Gets the value of the legalName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getLegalName() {
        return legalName;
    }

    /**
     * Sets the value of the legalName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setLegalName(String value) {
        this.legalName = value;
    }

    /**
     * Gets the value of the linkingStatus property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getLinkingStatus() {
        return linkingStatus;
    }

    /**
     * Sets the value of the linkingStatus property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setLinkingStatus(String value) {
        this.linkingStatus = value;
    }

    /**
     * Gets the value of the masterCompanyName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getMasterCompanyName() {
        return masterCompanyName;
    }

    /**
     * Sets the value of the masterCompanyName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setMasterCompanyName(String value) {
        this.masterCompanyName = value;
    }

    /**
     * Gets the value of the mergedVsmId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getMergedVsmId() {
        return mergedVsmId;
    }

    /**
     * Sets the value of the mergedVsmId property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setMergedVsmId(String value) {
        this.mergedVsmId = value;
    }

    /**
     * Gets the value of the naicsCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getNaicsCode() {
        return naicsCode;
    }

    /**
     * Sets the value of the naicsCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setNaicsCode(String value) {
        this.naicsCode = value;
    }

    /**
     * Gets the value of the narrativeDescription property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getNarrativeDescription() {
        return narrativeDescription;
    }

    /**
     * Sets the value of the narrativeDescription property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setNarrativeDescription(String value) {
        this.narrativeDescription = value;
    }

    /**
     * Gets the value of the numberOfEmployees property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public Integer getNumberOfEmployees() {
        return numberOfEmployees;
    }

    /**
     * Sets the value of the numberOfEmployees property.
     * 
     * @param value
     *            allowed object is {@link Integer }
     * 
     */
    public void setNumberOfEmployees(Integer value) {
        this.numberOfEmployees = value;
    }

    /**
     * Gets the value of the ownershipCitizenship property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getOwnershipCitizenship() {
        return ownershipCitizenship;
    }

    /**
     * Sets the value of the ownershipCitizenship property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setOwnershipCitizenship(String value) {
        this.ownershipCitizenship = value;
    }

    /**
     * Gets the value of the ownershipDisabled property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isOwnershipDisabled() {
        // The is-prefix on a Boolean wrapper is not a JavaBeans getter. Bean tools may miss it,
        // though JAXB uses the field.
        return ownershipDisabled;
    }

    /**
     * Sets the value of the ownershipDisabled property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setOwnershipDisabled(Boolean value) {
        this.ownershipDisabled = value;
    }

    /**
     * Gets the value of the ownershipEthnicity property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getOwnershipEthnicity() {
        return ownershipEthnicity;
    }

    /**
     * Sets the value of the ownershipEthnicity property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setOwnershipEthnicity(String value) {
        this.ownershipEthnicity = value;
    }

    /**
     * Gets the value of the ownershipGender property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getOwnershipGender() {
        return ownershipGender;
    }

    /**
     * Sets the value of the ownershipGender property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setOwnershipGender(String value) {
        this.ownershipGender = value;
    }

    /**
     * Gets the value of the ownershipVeteran property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isOwnershipVeteran() {
        return ownershipVeteran;
    }

    /**
     * Sets the value of the ownershipVeteran property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setOwnershipVeteran(Boolean value) {
        this.ownershipVeteran = value;
    }

  	/**
     * Gets the value of the phoneNumbers property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the phoneNumbers property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getPhoneNumbers().add(newItem);
     * </pre>
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Phone }
     * 
     * 
     */
    public List<Phone> getPhoneNumbers() {
        // Lazily created and returned live, like the other lists here.
        if (phoneNumbers == null) {
            phoneNumbers = new ArrayList<Phone>();
        }
        return this.phoneNumbers;
    }

    /**
     * Gets the value of the primaryContact property.
     * 
     * @return possible object is {@link UserDTO }
     * 
     */
    public UserDTO getPrimaryContact() {
        // Returns the nested object itself. Changes to it show up in this DTO.
        return primaryContact;
    }

    /**
     * Sets the value of the primaryContact property.
     * 
     * @param value
     *            allowed object is {@link UserDTO }
     * 
     */
    public void setPrimaryContact(UserDTO value) {
        this.primaryContact = value;
    }

    /**
     * Gets the value of the regionVsmId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getRegionVsmId() {
        return regionVsmId;
    }

    /**
     * Sets the value of the regionVsmId property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setRegionVsmId(String value) {
        this.regionVsmId = value;
    }

  	/**
     * Gets the value of the regions property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the regions property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getRegions().add(newItem);
     * </pre>
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Linkage }
     * 
     * 
     */
    public List<Linkage> getRegions() {
        // Lazily created and returned live. Never null.
        if (regions == null) {
            regions = new ArrayList<Linkage>();
        }
        return this.regions;
    }

    /**
     * Gets the value of the sicCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSicCode() {
        return sicCode;
    }

    /**
     * Sets the value of the sicCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setSicCode(String value) {
        this.sicCode = value;
    }

    /**
     * Gets the value of the stockExchange property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getStockExchange() {
        return stockExchange;
    }

    /**
     * Sets the value of the stockExchange property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setStockExchange(String value) {
        this.stockExchange = value;
    }

    /**
     * Gets the value of the stockSymbol property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getStockSymbol() {
        return stockSymbol;
    }

    /**
     * Sets the value of the stockSymbol property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setStockSymbol(String value) {
        this.stockSymbol = value;
    }

    /**
     * Gets the value of the taxExmpt property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isTaxExmpt() {
        // May return null. The field name is spelled as in the schema.
        return taxExmpt;
    }

    /**
     * Sets the value of the taxExmpt property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setTaxExmpt(Boolean value) {
        this.taxExmpt = value;
    }

    /**
     * Gets the value of the vatNumber property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getVatNumber() {
        return vatNumber;
    }

    /**
     * Sets the value of the vatNumber property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setVatNumber(String value) {
        this.vatNumber = value;
    }

    /**
     * Gets the value of the w9BusinessName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getW9BusinessName() {
        return w9BusinessName;
    }

    /**
     * Sets the value of the w9BusinessName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setW9BusinessName(String value) {
        this.w9BusinessName = value;
    }

    /**
     * Gets the value of the w9Name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getW9Name() {
        return w9Name;
    }

    /**
     * Sets the value of the w9Name property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setW9Name(String value) {
        this.w9Name = value;
    }

    /**
     * Gets the value of the website property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getWebsite() {
        return website;
    }

    /**
     * Sets the value of the website property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setWebsite(String value) {
        this.website = value;
    }

}
