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
 * Java class for OrganizationDTO complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="OrganizationDTO">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="additionalCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="addresses" type="Address" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="code" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="createdBy" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="createdOn" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="emailAddress" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="homepage" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="organizationModule" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="parentUuId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="phones" type="Phone" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="updatedBy" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="updatedOn" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="uuId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrganizationDTO", propOrder = { "additionalCode", "addresses", "code", "createdBy", "createdOn", "emailAddress", "homepage", "organizationModule",
        "name", "parentUuId", "phones", "description", "updatedBy", "updatedOn", "uuId" })
public class OrganizationDTO {

    // Access is FIELD, so JAXB reads and writes these fields directly and each field name is its
    // XML element name. Renaming a field renames the element on the wire, and the new name must
    // also go into propOrder. If a mapped field is missing from propOrder, the JAXB context fails
    // to build.
    protected String additionalCode;
    // With nillable, a null entry in the list is written as an empty element marked xsi:nil. It is
    // not dropped, so list positions survive a round trip.
    @XmlElement(nillable = true)
    protected List<Address> addresses;
    // Every scalar here is an object type, so null means the element is left out, as minOccurs="0"
    // allows. A primitive would always be written, even when never set.
    protected String code;
    protected String createdBy;
    // Marks the value as xs:dateTime, so it is written in the lexical dateTime form. Any timezone
    // held by the calendar is written too.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar createdOn;
    protected String emailAddress;
    protected String homepage;
    protected String organizationModule;
    // The schema order puts name after organizationModule, not next to code. The XML sequence
    // follows propOrder, not the order the fields are declared in.
    protected String name;
    // This is a plain string. Nothing in this class checks that it matches the uuId of another
    // instance.
    protected String parentUuId;
    // Same nil handling as addresses: null entries are written as nil elements.
    @XmlElement(nillable = true)
    protected List<Phone> phones;
    protected String description;
    protected String updatedBy;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar updatedOn;
    // No setter-side check on the format. Any string, including an empty one, is stored and
    // written as given.
    protected String uuId;

    /**
     * Gets the value of the additionalCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getAdditionalCode() {
        // Returns null when the element was absent.
        return additionalCode;
    }

    /**
     * Sets the value of the additionalCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setAdditionalCode(String value) {
        this.additionalCode = value;
    }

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
        // Creating the list on first access means this getter never returns null, so callers can
        // add to it without a check. After unmarshalling, an absent element and an empty element
        // both read back as an empty list.
        if (addresses == null) {
            // Calling the getter creates this list. A later marshal then sees an empty list, which
            // writes no elements, so the XML looks the same as if the list were still null.
            addresses = new ArrayList<Address>();
        }
        // This is the live field, not a copy. Edits made through it change what gets marshalled. A
        // list can only be replaced by clearing and refilling it, since there is no setter.
        return this.addresses;
    }

    /**
     * Gets the value of the code property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCode() {
        return code;
    }

    /**
     * Sets the value of the code property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCode(String value) {
        this.code = value;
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
        // Returns the stored calendar itself, which is mutable. Changes made through it change
        // this object.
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
        // Keeps a reference to the caller's calendar rather than a copy. Later edits by the caller
        // show up here.
        this.createdOn = value;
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
     * Gets the value of the organizationModule property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getOrganizationModule() {
        return organizationModule;
    }

    /**
     * Sets the value of the organizationModule property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setOrganizationModule(String value) {
        this.organizationModule = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the parentUuId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getParentUuId() {
        return parentUuId;
    }

    /**
     * Sets the value of the parentUuId property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setParentUuId(String value) {
        this.parentUuId = value;
    }

    /**
     * Gets the value of the phones property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the phones property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getPhones().add(newItem);
     * </pre>
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Phone }
     * 
     * 
     */
    public List<Phone> getPhones() {
        // Lazy creation works the same way as for addresses: the result is never null and is the
        // live list.
        if (phones == null) {
            phones = new ArrayList<Phone>();
        }
        return this.phones;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDescription(String value) {
        this.description = value;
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
}
