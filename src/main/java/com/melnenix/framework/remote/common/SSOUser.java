package com.melnenix.framework.remote.common;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for SSOUser complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="SSOUser">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}long" nillable="true"/>
 *         &lt;element name="uuId" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="firstName" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="middleName" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="lastName" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="title" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="type" type="{http://www.w3.org/2001/XMLSchema}int" nillable="true"/>
 *         &lt;element name="email" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="officeNumber" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="cellNumber" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="faxNumber" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="login" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="password" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="question" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="answer" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="oldLogin" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="organizationId" type="{http://www.w3.org/2001/XMLSchema}long" nillable="true"/>
 *         &lt;element name="accessibleProducts" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="defaultProduct" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="approved" type="{http://www.w3.org/2001/XMLSchema}boolean" nillable="true"/>
 *         &lt;element name="badPasswordCount" type="{http://www.w3.org/2001/XMLSchema}int" nillable="true"/>
 *         &lt;element name="createdBy" type="{http://www.w3.org/2001/XMLSchema}long" nillable="true"/>
 *         &lt;element name="createdTime" type="{http://www.w3.org/2001/XMLSchema}dateTime" nillable="true"/>
 *         &lt;element name="currency" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="dateTimeLocale" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="disableChangePassword" type="{http://www.w3.org/2001/XMLSchema}boolean" nillable="true"/>
 *         &lt;element name="displayName" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="effectiveDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" nillable="true"/>
 *         &lt;element name="expired" type="{http://www.w3.org/2001/XMLSchema}boolean" nillable="true"/>
 *         &lt;element name="lastLockTime" type="{http://www.w3.org/2001/XMLSchema}dateTime" nillable="true"/>
 *         &lt;element name="lastLoginTime" type="{http://www.w3.org/2001/XMLSchema}dateTime" nillable="true"/>
 *         &lt;element name="lastModifiedBy" type="{http://www.w3.org/2001/XMLSchema}long" nillable="true"/>
 *         &lt;element name="lastModifiedTime" type="{http://www.w3.org/2001/XMLSchema}dateTime" nillable="true"/>
 *         &lt;element name="locale" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="locked" type="{http://www.w3.org/2001/XMLSchema}boolean" nillable="true"/>
 *         &lt;element name="passwordNeverExpire" type="{http://www.w3.org/2001/XMLSchema}boolean" nillable="true"/>
 *         &lt;element name="system" type="{http://www.w3.org/2001/XMLSchema}boolean" nillable="true"/>
 *         &lt;element name="timezone" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="numberLocale" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="useEmailForward" type="{http://www.w3.org/2001/XMLSchema}boolean" nillable="true"/>
 *         &lt;element name="startDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" nillable="true"/>
 *         &lt;element name="endDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" nillable="true"/>
 *         &lt;element name="externalSsoId" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="txRollback" type="{http://www.w3.org/2001/XMLSchema}boolean" nillable="true"/>
 *         &lt;element name="transactionID" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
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
@XmlType(name = "SSOUser", propOrder = {
    "id",
    "uuId",
    "firstName",
    "middleName",
    "lastName",
    "title",
    "type",
    "email",
    "officeNumber",
    "cellNumber",
    "faxNumber",
    "login",
    "password",
    "question",
    "answer",
    "oldLogin",
    "organizationId",
    "accessibleProducts",
    "defaultProduct",
    "approved",
    "badPasswordCount",
    "createdBy",
    "createdTime",
    "currency",
    "dateTimeLocale",
    "disableChangePassword",
    "displayName",
    "effectiveDate",
    "expired",
    "lastLockTime",
    "lastLoginTime",
    "lastModifiedBy",
    "lastModifiedTime",
    "locale",
    "locked",
    "passwordNeverExpire",
    "system",
    "timezone",
    "numberLocale",
    "useEmailForward",
    "startDate",
    "endDate",
    "externalSsoId",
    "txRollback",
    "transactionID",
    "attributes"
})
public class SSOUser {

    // Field access means JAXB reads and writes these fields directly, not through the accessors,
    // and each element takes its name from the field because no name is given. Renaming a field
    // therefore changes the XML element name and breaks the propOrder entry above.
    @XmlElement(required = true, type = Long.class, nillable = true)
    protected Long id;
    // With required and nillable both set, a null value is still written as an empty element
    // marked xsi:nil="true". It is never left out of the sequence.
    @XmlElement(required = true, nillable = true)
    protected String uuId;
    @XmlElement(required = true, nillable = true)
    protected String firstName;
    @XmlElement(required = true, nillable = true)
    protected String middleName;
    @XmlElement(required = true, nillable = true)
    protected String lastName;
    @XmlElement(required = true, nillable = true)
    protected String title;
    // The meaning of the integer codes is not defined in this class, so callers must agree on them
    // elsewhere.
    @XmlElement(required = true, type = Integer.class, nillable = true)
    protected Integer type;
    @XmlElement(required = true, nillable = true)
    protected String email;
    @XmlElement(required = true, nillable = true)
    protected String officeNumber;
    @XmlElement(required = true, nillable = true)
    protected String cellNumber;
    @XmlElement(required = true, nillable = true)
    protected String faxNumber;
    @XmlElement(required = true, nillable = true)
    protected String login;
    // This is a plain String field, so whatever value is set here is marshalled as element text
    // exactly as stored.
    @XmlElement(required = true, nillable = true)
    protected String password;
    @XmlElement(required = true, nillable = true)
    protected String question;
    // This pairs with the question element and follows the same nil rules.
    @XmlElement(required = true, nillable = true)
    protected String answer;
    // This is kept separate from login, so both values can travel in one message. The sequence
    // order puts login before oldLogin.
    @XmlElement(required = true, nillable = true)
    protected String oldLogin;
    @XmlElement(required = true, type = Long.class, nillable = true)
    protected Long organizationId;
    // This is a single string rather than a list, so any structure inside it is up to the caller
    // to encode and parse.
    @XmlElement(required = true, nillable = true)
    protected String accessibleProducts;
    @XmlElement(required = true, nillable = true)
    protected String defaultProduct;
    // These Boolean flags are three-valued: true, false or null for a nil element. Unboxing a null
    // one in a condition throws a NullPointerException.
    @XmlElement(required = true, type = Boolean.class, nillable = true)
    protected Boolean approved;
    // This is null when the element arrived as nil. Treat it as unknown rather than zero.
    @XmlElement(required = true, type = Integer.class, nillable = true)
    protected Integer badPasswordCount;
    @XmlElement(required = true, type = Long.class, nillable = true)
    protected Long createdBy;
    // The dateTime schema type makes this serialize in lexical xsd:dateTime form. The timezone
    // field is included only if it was set on the calendar.
    @XmlElement(required = true, nillable = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar createdTime;
    @XmlElement(required = true, nillable = true)
    protected String currency;
    @XmlElement(required = true, nillable = true)
    protected String dateTimeLocale;
    @XmlElement(required = true, type = Boolean.class, nillable = true)
    protected Boolean disableChangePassword;
    @XmlElement(required = true, nillable = true)
    protected String displayName;
    @XmlElement(required = true, nillable = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar effectiveDate;
    // This follows the same three-valued Boolean rule as approved.
    @XmlElement(required = true, type = Boolean.class, nillable = true)
    protected Boolean expired;
    @XmlElement(required = true, nillable = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar lastLockTime;
    @XmlElement(required = true, nillable = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar lastLoginTime;
    @XmlElement(required = true, type = Long.class, nillable = true)
    protected Long lastModifiedBy;
    @XmlElement(required = true, nillable = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar lastModifiedTime;
    @XmlElement(required = true, nillable = true)
    protected String locale;
    @XmlElement(required = true, type = Boolean.class, nillable = true)
    protected Boolean locked;
    @XmlElement(required = true, type = Boolean.class, nillable = true)
    protected Boolean passwordNeverExpire;
    @XmlElement(required = true, type = Boolean.class, nillable = true)
    protected Boolean system;
    @XmlElement(required = true, nillable = true)
    protected String timezone;
    @XmlElement(required = true, nillable = true)
    protected String numberLocale;
    @XmlElement(required = true, type = Boolean.class, nillable = true)
    protected Boolean useEmailForward;
    // The class does not enforce any ordering between startDate and endDate. Either one may be nil
    // on its own.
    @XmlElement(required = true, nillable = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar startDate;
    @XmlElement(required = true, nillable = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar endDate;
    @XmlElement(required = true, nillable = true)
    protected String externalSsoId;
    // This is a Boolean wrapper with nil allowed, like the other flags, so null is distinct from
    // false.
    @XmlElement(required = true, type = Boolean.class, nillable = true)
    protected Boolean txRollback;
    @XmlElement(required = true, nillable = true)
    protected String transactionID;
    // This element is not required and may repeat. An empty or null list writes no attributes
    // elements at all. A null entry inside the list is written as a nil element.
    @XmlElement(nillable = true)
    protected List<SSOAttribute> attributes;

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setId(Long value) {
        this.id = value;
    }

    /**
     * Gets the value of the uuId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUuId() {
        return uuId;
    }

    /**
     * Sets the value of the uuId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUuId(String value) {
        this.uuId = value;
    }

    /**
     * Gets the value of the firstName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * Sets the value of the firstName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFirstName(String value) {
        this.firstName = value;
    }

    /**
     * Gets the value of the middleName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMiddleName() {
        return middleName;
    }

    /**
     * Sets the value of the middleName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMiddleName(String value) {
        this.middleName = value;
    }

    /**
     * Gets the value of the lastName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * Sets the value of the lastName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLastName(String value) {
        this.lastName = value;
    }

    /**
     * Gets the value of the title property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the value of the title property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTitle(String value) {
        this.title = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setType(Integer value) {
        this.type = value;
    }

    /**
     * Gets the value of the email property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEmail() {
        return email;
    }

    /**
     * Sets the value of the email property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEmail(String value) {
        this.email = value;
    }

    /**
     * Gets the value of the officeNumber property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOfficeNumber() {
        return officeNumber;
    }

    /**
     * Sets the value of the officeNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOfficeNumber(String value) {
        this.officeNumber = value;
    }

    /**
     * Gets the value of the cellNumber property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCellNumber() {
        return cellNumber;
    }

    /**
     * Sets the value of the cellNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCellNumber(String value) {
        this.cellNumber = value;
    }

    /**
     * Gets the value of the faxNumber property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFaxNumber() {
        return faxNumber;
    }

    /**
     * Sets the value of the faxNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFaxNumber(String value) {
        this.faxNumber = value;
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
     * Gets the value of the password property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets the value of the password property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPassword(String value) {
        this.password = value;
    }

    /**
     * Gets the value of the question property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getQuestion() {
        return question;
    }

    /**
     * Sets the value of the question property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setQuestion(String value) {
        this.question = value;
    }

    /**
     * Gets the value of the answer property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAnswer() {
        return answer;
    }

    /**
     * Sets the value of the answer property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAnswer(String value) {
        this.answer = value;
    }

    /**
     * Gets the value of the oldLogin property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOldLogin() {
        return oldLogin;
    }

    /**
     * Sets the value of the oldLogin property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOldLogin(String value) {
        this.oldLogin = value;
    }

    /**
     * Gets the value of the organizationId property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getOrganizationId() {
        return organizationId;
    }

    /**
     * Sets the value of the organizationId property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setOrganizationId(Long value) {
        this.organizationId = value;
    }

    /**
     * Gets the value of the accessibleProducts property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAccessibleProducts() {
        return accessibleProducts;
    }

    /**
     * Sets the value of the accessibleProducts property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAccessibleProducts(String value) {
        this.accessibleProducts = value;
    }

    /**
     * Gets the value of the defaultProduct property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDefaultProduct() {
        return defaultProduct;
    }

    /**
     * Sets the value of the defaultProduct property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDefaultProduct(String value) {
        this.defaultProduct = value;
    }

    /**
     * Gets the value of the approved property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isApproved() {
        // This returns the wrapper unchanged and may return null. The is-prefix does not make it a
        // primitive getter.
        return approved;
    }

    /**
     * Sets the value of the approved property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setApproved(Boolean value) {
        this.approved = value;
    }

    /**
     * Gets the value of the badPasswordCount property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getBadPasswordCount() {
        return badPasswordCount;
    }

    /**
     * Sets the value of the badPasswordCount property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setBadPasswordCount(Integer value) {
        this.badPasswordCount = value;
    }

    /**
     * Gets the value of the createdBy property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getCreatedBy() {
        return createdBy;
    }

    /**
     * Sets the value of the createdBy property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setCreatedBy(Long value) {
        this.createdBy = value;
    }

    /**
     * Gets the value of the createdTime property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getCreatedTime() {
        return createdTime;
    }

    /**
     * Sets the value of the createdTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setCreatedTime(XMLGregorianCalendar value) {
        this.createdTime = value;
    }

    /**
     * Gets the value of the currency property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * Sets the value of the currency property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCurrency(String value) {
        this.currency = value;
    }

    /**
     * Gets the value of the dateTimeLocale property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDateTimeLocale() {
        return dateTimeLocale;
    }

    /**
     * Sets the value of the dateTimeLocale property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDateTimeLocale(String value) {
        this.dateTimeLocale = value;
    }

    /**
     * Gets the value of the disableChangePassword property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isDisableChangePassword() {
        // This may return null when the element was nil. Compare it with Boolean.TRUE.equals
        // rather than unboxing.
        return disableChangePassword;
    }

    /**
     * Sets the value of the disableChangePassword property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setDisableChangePassword(Boolean value) {
        this.disableChangePassword = value;
    }

    /**
     * Gets the value of the displayName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Sets the value of the displayName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDisplayName(String value) {
        this.displayName = value;
    }

    /**
     * Gets the value of the effectiveDate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getEffectiveDate() {
        return effectiveDate;
    }

    /**
     * Sets the value of the effectiveDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setEffectiveDate(XMLGregorianCalendar value) {
        this.effectiveDate = value;
    }

    /**
     * Gets the value of the expired property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isExpired() {
        // This may return null. Unboxing a nil value throws.
        return expired;
    }

    /**
     * Sets the value of the expired property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setExpired(Boolean value) {
        this.expired = value;
    }

    /**
     * Gets the value of the lastLockTime property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getLastLockTime() {
        return lastLockTime;
    }

    /**
     * Sets the value of the lastLockTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setLastLockTime(XMLGregorianCalendar value) {
        this.lastLockTime = value;
    }

    /**
     * Gets the value of the lastLoginTime property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getLastLoginTime() {
        return lastLoginTime;
    }

    /**
     * Sets the value of the lastLoginTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setLastLoginTime(XMLGregorianCalendar value) {
        this.lastLoginTime = value;
    }

    /**
     * Gets the value of the lastModifiedBy property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getLastModifiedBy() {
        return lastModifiedBy;
    }

    /**
     * Sets the value of the lastModifiedBy property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setLastModifiedBy(Long value) {
        this.lastModifiedBy = value;
    }

    /**
     * Gets the value of the lastModifiedTime property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getLastModifiedTime() {
        return lastModifiedTime;
    }

    /**
     * Sets the value of the lastModifiedTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setLastModifiedTime(XMLGregorianCalendar value) {
        this.lastModifiedTime = value;
    }

    /**
     * Gets the value of the locale property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLocale() {
        return locale;
    }

    /**
     * Sets the value of the locale property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLocale(String value) {
        this.locale = value;
    }

    /**
     * Gets the value of the locked property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isLocked() {
        // This may return null. Unboxing a nil value throws.
        return locked;
    }

    /**
     * Sets the value of the locked property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setLocked(Boolean value) {
        this.locked = value;
    }

    /**
     * Gets the value of the passwordNeverExpire property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isPasswordNeverExpire() {
        // This may return null when the element arrived as nil.
        return passwordNeverExpire;
    }

    /**
     * Sets the value of the passwordNeverExpire property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setPasswordNeverExpire(Boolean value) {
        this.passwordNeverExpire = value;
    }

    /**
     * Gets the value of the system property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isSystem() {
        // This may return null when the element arrived as nil.
        return system;
    }

    /**
     * Sets the value of the system property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setSystem(Boolean value) {
        this.system = value;
    }

    /**
     * Gets the value of the timezone property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTimezone() {
        return timezone;
    }

    /**
     * Sets the value of the timezone property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTimezone(String value) {
        this.timezone = value;
    }

    /**
     * Gets the value of the numberLocale property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNumberLocale() {
        return numberLocale;
    }

    /**
     * Sets the value of the numberLocale property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNumberLocale(String value) {
        this.numberLocale = value;
    }

    /**
     * Gets the value of the useEmailForward property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isUseEmailForward() {
        // This may return null when the element arrived as nil.
        return useEmailForward;
    }

    /**
     * Sets the value of the useEmailForward property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setUseEmailForward(Boolean value) {
        this.useEmailForward = value;
    }

    /**
     * Gets the value of the startDate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getStartDate() {
        return startDate;
    }

    /**
     * Sets the value of the startDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setStartDate(XMLGregorianCalendar value) {
        this.startDate = value;
    }

    /**
     * Gets the value of the endDate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getEndDate() {
        return endDate;
    }

    /**
     * Sets the value of the endDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setEndDate(XMLGregorianCalendar value) {
        this.endDate = value;
    }

    /**
     * Gets the value of the externalSsoId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExternalSsoId() {
        return externalSsoId;
    }

    /**
     * Sets the value of the externalSsoId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExternalSsoId(String value) {
        this.externalSsoId = value;
    }

    /**
     * Gets the value of the txRollback property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isTxRollback() {
        // This may return null. Callers that branch on rollback must decide how to treat nil.
        return txRollback;
    }

    /**
     * Sets the value of the txRollback property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setTxRollback(Boolean value) {
        this.txRollback = value;
    }

    /**
     * Gets the value of the transactionID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTransactionID() {
        return transactionID;
    }

    /**
     * Sets the value of the transactionID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTransactionID(String value) {
        this.transactionID = value;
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
        // The list is created on first access, so this never returns null. Two calls return the
        // same list instance.
        if (attributes == null) {
            // This is a plain ArrayList with no synchronization. Concurrent adds through the live
            // list need outside locking.
            attributes = new ArrayList<SSOAttribute>();
        }
        return this.attributes;
    }

}
