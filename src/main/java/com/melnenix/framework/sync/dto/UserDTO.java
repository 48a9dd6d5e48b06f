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
 * Java class for UserDTO complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="UserDTO">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="addresses" type="address" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *         &lt;element name="alternateEmail" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="businessTitle" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="createdBy" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="createdOn" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="currencyCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="dateFormat" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="deleted" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="displayName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="emailAddress" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="enableNotification" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="external" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="externalSourceId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="externalSourceName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="firstName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="identifier" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="lastName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="locale" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="linkedCategories" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *         &lt;element name="managerUUID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="middleName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="notes" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="numberFormat" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="phones" type="phone" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *         &lt;element name="products" type="product" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *         &lt;element name="salutation" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="system" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="timezone" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="title" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="type" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="updatedBy" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="updatedOn" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="userName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="uuId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="remoteId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *          &lt;element name="userActive" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="termsOfUseAccepted" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="kindOfAuth" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserDTO", propOrder = { "addresses", "alternateEmail", "businessTitle", "createdBy", "createdOn",
        "currencyCode", "dateFormat", "deleted", "displayName", "emailAddress", "enableNotification", "external",
        "externalSourceId", "externalSourceName", "firstName", "identifier", "lastName", "locale", "linkedCategories",
        "managerUUID", "middleName", "notes", "numberFormat", "phones", "products", "salutation", "system", "timezone",
        "title", "type", "updatedBy", "updatedOn", "userName", "uuId", "remoteId", "userActive", "termsOfUseAccepted",
        "kindOfAuth" })
public class UserDTO {

    // Every list property is marked nillable, so a null entry in the list is written as an element
    // with xsi:nil instead of being dropped. Keep the field order in step with propOrder, because
    // JAXB writes the elements in that sequence.
    @XmlElement(nillable = true)
    protected List<Address> addresses;
    protected String alternateEmail;
    protected String businessTitle;
    protected String createdBy;
    // Marked as xsd:dateTime, so both the date and the time of day go on the wire. A calendar with
    // no time fields set would not match that type.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar createdOn;
    protected String currencyCode;
    protected String dateFormat;
    // The wrapper Boolean types let null stand for an absent element, which is different from
    // false. Callers must null-check these values before unboxing.
    protected Boolean deleted;
    protected String displayName;
    protected String emailAddress;
    protected Boolean enableNotification;
    protected Boolean external;
    protected String externalSourceId;
    protected String externalSourceName;
    protected String firstName;
    protected String identifier;
    protected String lastName;
    protected String locale;
    // Null entries in this list are kept and written as nil elements, like the other collections.
    @XmlElement(nillable = true)
    protected List<String> linkedCategories;
    protected String managerUUID;
    protected String middleName;
    protected String notes;
    protected String numberFormat;
    @XmlElement(nillable = true)
    protected List<Phone> phones;
    @XmlElement(nillable = true)
    protected List<Product> products;
    protected String salutation;
    // Like the other Boolean fields, null here means the element was not sent.
    protected Boolean system;
    protected String timezone;
    protected String title;
    protected String type;
    protected String updatedBy;
    // The update time is written as xsd:dateTime, the same as createdOn.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar updatedOn;
    protected String userName;
    protected String uuId;
    protected String remoteId;
    protected Boolean userActive;
    protected Boolean termsOfUseAccepted;
    protected String kindOfAuth;

    /**
     * Gets the value of the addresses property.
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the addresses property.
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getAddresses().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Address }
     * 
     * 
     */
    public List<Address> getAddresses() {
        // The list is created lazily, so this getter never returns null. A DTO that was never
        // given addresses still returns an empty list that callers can add to. Calling the getter
        // does mean the field is no longer null afterwards.
        if (this.addresses == null) {
            this.addresses = new ArrayList<Address>();
        }
        // This returns the live list, so changes made through it change this DTO.
        return this.addresses;
    }

    /**
     * Gets the value of the alternateEmail property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getAlternateEmail() {
        return alternateEmail;
    }

    /**
     * Sets the value of the alternateEmail property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setAlternateEmail(String value) {
        this.alternateEmail = value;
    }

    /**
     * Gets the value of the businessTitle property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getBusinessTitle() {
        return businessTitle;
    }

    /**
     * Sets the value of the businessTitle property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setBusinessTitle(String value) {
        this.businessTitle = value;
    }

    /**
     * Gets the value of the createdBy property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCreatedBy() {
        return createdBy;
    }

    /**
     * Sets the value of the createdBy property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCreatedBy(String value) {
        this.createdBy = value;
    }

    /**
     * Gets the value of the createdOn property.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getCreatedOn() {
        return createdOn;
    }

    /**
     * Sets the value of the createdOn property.
     * 
     * @param value
     *            allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setCreatedOn(XMLGregorianCalendar value) {
        this.createdOn = value;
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
     * Gets the value of the dateFormat property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDateFormat() {
        return dateFormat;
    }

    /**
     * Sets the value of the dateFormat property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDateFormat(String value) {
        this.dateFormat = value;
    }

    /**
     * Gets the value of the deleted property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isDeleted() {
        // The getter keeps the JAXB "is" prefix while returning Boolean, so it can return null.
        // Reflection-based bean tools may expect "get" for a wrapper type and so may not find this
        // getter.
        return deleted;
    }

    /**
     * Sets the value of the deleted property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setDeleted(Boolean value) {
        this.deleted = value;
    }

    /**
     * Gets the value of the displayName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Sets the value of the displayName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDisplayName(String value) {
        this.displayName = value;
    }

    /**
     * Gets the value of the emailAddress property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getEmailAddress() {
        return emailAddress;
    }

    /**
     * Sets the value of the emailAddress property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setEmailAddress(String value) {
        this.emailAddress = value;
    }

    /**
     * Gets the value of the enableNotification property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isEnableNotification() {
        return enableNotification;
    }

    /**
     * Sets the value of the enableNotification property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setEnableNotification(Boolean value) {
        this.enableNotification = value;
    }

    /**
     * Gets the value of the external property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isExternal() {
        return external;
    }

    /**
     * Sets the value of the external property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setExternal(Boolean value) {
        this.external = value;
    }

    /**
     * Gets the value of the externalSourceId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getExternalSourceId() {
        return externalSourceId;
    }

    /**
     * Sets the value of the externalSourceId property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setExternalSourceId(String value) {
        this.externalSourceId = value;
    }

    /**
     * Gets the value of the externalSourceName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getExternalSourceName() {
        return externalSourceName;
    }

    /**
     * Sets the value of the externalSourceName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setExternalSourceName(String value) {
        this.externalSourceName = value;
    }

    /**
     * Gets the value of the firstName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * Sets the value of the firstName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setFirstName(String value) {
        this.firstName = value;
    }

    /**
     * Gets the value of the identifier property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Sets the value of the identifier property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setIdentifier(String value) {
        this.identifier = value;
    }

    /**
     * Gets the value of the lastName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * Sets the value of the lastName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setLastName(String value) {
        this.lastName = value;
    }

    /**
     * Gets the value of the locale property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getLocale() {
        return locale;
    }

    /**
     * Sets the value of the locale property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setLocale(String value) {
        this.locale = value;
    }

    /**
     * Gets the value of the linkedCategories property.
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the linkedCategories property.
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getLinkedCategories().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link String }
     * 
     * 
     */
    public List<String> getLinkedCategories() {
        // The list is created lazily on first access, the same as getAddresses, and an empty list
        // is returned instead of null.
        if (this.linkedCategories == null) {
            this.linkedCategories = new ArrayList<String>();
        }
        return this.linkedCategories;
    }

    /**
     * Gets the value of the managerUUID property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getManagerUUID() {
        return managerUUID;
    }

    /**
     * Sets the value of the managerUUID property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setManagerUUID(String value) {
        this.managerUUID = value;
    }

    /**
     * Gets the value of the middleName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getMiddleName() {
        return middleName;
    }

    /**
     * Sets the value of the middleName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setMiddleName(String value) {
        this.middleName = value;
    }

    /**
     * Gets the value of the notes property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getNotes() {
        return notes;
    }

    /**
     * Sets the value of the notes property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setNotes(String value) {
        this.notes = value;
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
     * Gets the value of the phones property.
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the phones property.
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getPhones().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Phone }
     * 
     * 
     */
    public List<Phone> getPhones() {
        // The list is created lazily on first access, so callers can add phones without checking
        // for null.
        if (this.phones == null) {
            this.phones = new ArrayList<Phone>();
        }
        return this.phones;
    }

    /**
     * Gets the value of the products property.
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the products property.
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getProducts().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Product }
     * 
     * 
     */
    public List<Product> getProducts() {
        // The list is created lazily on first access, so callers can add products without checking
        // for null.
        if (this.products == null) {
            this.products = new ArrayList<Product>();
        }
        return this.products;
    }

    /**
     * Gets the value of the salutation property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSalutation() {
        return salutation;
    }

    /**
     * Sets the value of the salutation property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setSalutation(String value) {
        this.salutation = value;
    }

    /**
     * Gets the value of the system property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isSystem() {
        return system;
    }

    /**
     * Sets the value of the system property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setSystem(Boolean value) {
        this.system = value;
    }

    /**
     * Gets the value of the timezone property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTimezone() {
        return timezone;
    }

    /**
     * Sets the value of the timezone property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setTimezone(String value) {
        this.timezone = value;
    }

    /**
     * Gets the value of the title property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the value of the title property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setTitle(String value) {
        this.title = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the updatedBy property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUpdatedBy() {
        return updatedBy;
    }

    /**
     * Sets the value of the updatedBy property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setUpdatedBy(String value) {
        this.updatedBy = value;
    }

    /**
     * Gets the value of the updatedOn property.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getUpdatedOn() {
        return updatedOn;
    }

    /**
     * Sets the value of the updatedOn property.
     * 
     * @param value
     *            allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setUpdatedOn(XMLGregorianCalendar value) {
        this.updatedOn = value;
    }

    /**
     * Gets the value of the userName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Sets the value of the userName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setUserName(String value) {
        this.userName = value;
    }

    /**
     * Gets the value of the uuId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUuId() {
        return uuId;
    }

    /**
     * Sets the value of the uuId property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setUuId(String value) {
        this.uuId = value;
    }

    /**
     * Gets the value of the remoteId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getRemoteId() {
        return remoteId;
    }

    /**
     * Sets the value of the remoteId property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setRemoteId(String value) {
        this.remoteId = value;
    }

    /**
     * @return the userActive
     */
    public Boolean getUserActive() {
        // Unlike the other Boolean properties, this one uses a "get" prefix, so tools that expect
        // "is" for booleans will find it under the name getUserActive.
        return userActive;
    }

    /**
     * @param userActive
     *            the userActive to set
     */
    public void setUserActive(Boolean userActive) {
        this.userActive = userActive;
    }

    /**
     * @return the termsOfUseAccepted
     */
    public Boolean getTermsOfUseAccepted() {
        // This uses the "get" prefix and can return null when the element was absent.
        return termsOfUseAccepted;
    }

    /**
     * @param termsOfUseAccepted
     *            the termsOfUseAccepted to set
     */
    public void setTermsOfUseAccepted(Boolean termsOfUseAccepted) {
        this.termsOfUseAccepted = termsOfUseAccepted;
    }

    /**
     * @return the kindOfAuth
     */
    public String getKindOfAuth() {
        // This is a plain String pass-through with no values checked here.
        return kindOfAuth;
    }

    /**
     * @param kindOfAuth
     *            the kindOfAuth to set
     */
    public void setKindOfAuth(String kindOfAuth) {
        this.kindOfAuth = kindOfAuth;
    }

}
