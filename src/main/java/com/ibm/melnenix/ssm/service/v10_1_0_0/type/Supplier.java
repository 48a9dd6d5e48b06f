package com.ibm.melnenix.ssm.service.v10_1_0_0.type;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type._enum.FiscalYearEnd;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type._enum.Gender;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.IndustryCodeKey;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.SupplierKey;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for supplier complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "supplier", propOrder = { "addresses", "annualSales", "approved", "businessDescription", "businessType",
        "currencyCode", "customAttributes", "dateEstablished", "deadDate", "deadStatus", "emailAddress", "equifaxRating",
        "fiscalYearEnd", "narrativeDescription", "numEmployees", "ownershipCitizenshipCountryCode", "ownershipDisabled",
        "ownershipEthnicity", "ownershipGender", "ownershipVeteran", "parent", "phoneNumbers", "primaryContact",
        "primaryNaics", "primarySic", "status", "stockExchange", "stockSymbol", "taxExempt", "w9BusinessName", "w9Name",
        "website" })
public class Supplier extends SupplierKey {

    // With XmlAccessType.FIELD, JAXB reads and writes these fields directly and never calls the
    // accessors, so logic added to a getter or setter is skipped during marshalling. The order of
    // elements on the wire comes from propOrder, not from the order of these declarations.
    protected Supplier.Addresses addresses;
    // Every property uses a wrapper type rather than a primitive, so null means the element was
    // absent. A primitive would turn an absent value into 0 or false on unmarshal and could not
    // tell it apart from a value that was sent.
    protected Double annualSales;
    protected Boolean approved;
    protected String businessDescription;
    protected String businessType;
    protected String currencyCode;
    // Wrapper holder whose null differs from an empty list. Null omits the customAttributes
    // element entirely, while an empty holder writes an empty element.
    protected Supplier.CustomAttributes customAttributes;
    // Marshalled as xs:dateTime. The calendar's own timezone field is written as it stands, and an
    // undefined timezone produces a value with no offset.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar dateEstablished;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar deadDate;
    protected String deadStatus;
    protected String emailAddress;
    protected Integer equifaxRating;
    protected FiscalYearEnd fiscalYearEnd;
    protected String narrativeDescription;
    protected Integer numEmployees;
    protected String ownershipCitizenshipCountryCode;
    protected Boolean ownershipDisabled;
    protected String ownershipEthnicity;
    protected Gender ownershipGender;
    protected Boolean ownershipVeteran;
    // Only a key is stored, not a full Supplier, so marshalling writes a reference and never walks
    // a parent chain.
    protected SupplierKey parent;
    // Like addresses and customAttributes, this is an optional wrapper. Callers must null-check
    // getPhoneNumbers() before calling getPhoneNumber() on it.
    protected Supplier.PhoneNumbers phoneNumbers;
    protected ApplicationUserKey primaryContact;
    protected IndustryCodeKey primaryNaics;
    protected IndustryCodeKey primarySic;
    protected String status;
    protected String stockExchange;
    protected String stockSymbol;
    protected Boolean taxExempt;
    protected String w9BusinessName;
    protected String w9Name;
    protected String website;

    /**
     * Gets the value of the addresses property.
     * 
     * @return possible object is {@link Supplier.Addresses }
     * 
     */
    public Supplier.Addresses getAddresses() {
        // Returns the holder itself with no defensive copy, so edits through it change this
        // object.
        return addresses;
    }

    /**
     * Sets the value of the addresses property.
     * 
     * @param value allowed object is {@link Supplier.Addresses }
     * 
     */
    public void setAddresses(Supplier.Addresses value) {
        this.addresses = value;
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
     * @param value allowed object is {@link Double }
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
        // Boolean getters use the "is" prefix even though they return the Boolean wrapper, which
        // can be null. Unboxing in a condition throws a NullPointerException when the element was
        // absent.
        return approved;
    }

    /**
     * Sets the value of the approved property.
     * 
     * @param value allowed object is {@link Boolean }
     * 
     */
    public void setApproved(Boolean value) {
        this.approved = value;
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
     * @param value allowed object is {@link String }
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
     * @param value allowed object is {@link String }
     * 
     */
    public void setBusinessType(String value) {
        this.businessType = value;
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
     * @param value allowed object is {@link String }
     * 
     */
    public void setCurrencyCode(String value) {
        this.currencyCode = value;
    }

    /**
     * Gets the value of the customAttributes property.
     * 
     * @return possible object is {@link Supplier.CustomAttributes }
     * 
     */
    public Supplier.CustomAttributes getCustomAttributes() {
        return customAttributes;
    }

    /**
     * Sets the value of the customAttributes property.
     * 
     * @param value allowed object is {@link Supplier.CustomAttributes }
     * 
     */
    public void setCustomAttributes(Supplier.CustomAttributes value) {
        this.customAttributes = value;
    }

    /**
     * Gets the value of the dateEstablished property.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getDateEstablished() {
        return dateEstablished;
    }

    /**
     * Sets the value of the dateEstablished property.
     * 
     * @param value allowed object is {@link XMLGregorianCalendar }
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
     * @param value allowed object is {@link XMLGregorianCalendar }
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
     * @param value allowed object is {@link String }
     * 
     */
    public void setDeadStatus(String value) {
        this.deadStatus = value;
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
     * @param value allowed object is {@link String }
     * 
     */
    public void setEmailAddress(String value) {
        this.emailAddress = value;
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
     * @param value allowed object is {@link Integer }
     * 
     */
    public void setEquifaxRating(Integer value) {
        this.equifaxRating = value;
    }

    /**
     * Gets the value of the fiscalYearEnd property.
     * 
     * @return possible object is {@link FiscalYearEnd }
     * 
     */
    public FiscalYearEnd getFiscalYearEnd() {
        return fiscalYearEnd;
    }

    /**
     * Sets the value of the fiscalYearEnd property.
     * 
     * @param value allowed object is {@link FiscalYearEnd }
     * 
     */
    public void setFiscalYearEnd(FiscalYearEnd value) {
        this.fiscalYearEnd = value;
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
     * @param value allowed object is {@link String }
     * 
     */
    public void setNarrativeDescription(String value) {
        this.narrativeDescription = value;
    }

    /**
     * Gets the value of the numEmployees property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public Integer getNumEmployees() {
        return numEmployees;
    }

    /**
     * Sets the value of the numEmployees property.
     * 
     * @param value allowed object is {@link Integer }
     * 
     */
    public void setNumEmployees(Integer value) {
        this.numEmployees = value;
    }

    /**
     * Gets the value of the ownershipCitizenshipCountryCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getOwnershipCitizenshipCountryCode() {
        return ownershipCitizenshipCountryCode;
    }

    /**
     * Sets the value of the ownershipCitizenshipCountryCode property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setOwnershipCitizenshipCountryCode(String value) {
        this.ownershipCitizenshipCountryCode = value;
    }

    /**
     * Gets the value of the ownershipDisabled property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isOwnershipDisabled() {
        return ownershipDisabled;
    }

    /**
     * Sets the value of the ownershipDisabled property.
     * 
     * @param value allowed object is {@link Boolean }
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
     * @param value allowed object is {@link String }
     * 
     */
    public void setOwnershipEthnicity(String value) {
        this.ownershipEthnicity = value;
    }

    /**
     * Gets the value of the ownershipGender property.
     * 
     * @return possible object is {@link Gender }
     * 
     */
    public Gender getOwnershipGender() {
        return ownershipGender;
    }

    /**
     * Sets the value of the ownershipGender property.
     * 
     * @param value allowed object is {@link Gender }
     * 
     */
    public void setOwnershipGender(Gender value) {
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
     * @param value allowed object is {@link Boolean }
     * 
     */
    public void setOwnershipVeteran(Boolean value) {
        this.ownershipVeteran = value;
    }

    /**
     * Gets the value of the parent property.
     * 
     * @return possible object is {@link SupplierKey }
     * 
     */
    public SupplierKey getParent() {
        return parent;
    }

    /**
     * Sets the value of the parent property.
     * 
     * @param value allowed object is {@link SupplierKey }
     * 
     */
    public void setParent(SupplierKey value) {
        this.parent = value;
    }

    /**
     * Gets the value of the phoneNumbers property.
     * 
     * @return possible object is {@link Supplier.PhoneNumbers }
     * 
     */
    public Supplier.PhoneNumbers getPhoneNumbers() {
        return phoneNumbers;
    }

    /**
     * Sets the value of the phoneNumbers property.
     * 
     * @param value allowed object is {@link Supplier.PhoneNumbers }
     * 
     */
    public void setPhoneNumbers(Supplier.PhoneNumbers value) {
        this.phoneNumbers = value;
    }

    /**
     * Gets the value of the primaryContact property.
     * 
     * @return possible object is {@link ApplicationUserKey }
     * 
     */
    public ApplicationUserKey getPrimaryContact() {
        return primaryContact;
    }

    /**
     * Sets the value of the primaryContact property.
     * 
     * @param value allowed object is {@link ApplicationUserKey }
     * 
     */
    public void setPrimaryContact(ApplicationUserKey value) {
        this.primaryContact = value;
    }

    /**
     * Gets the value of the primaryNaics property.
     * 
     * @return possible object is {@link IndustryCodeKey }
     * 
     */
    public IndustryCodeKey getPrimaryNaics() {
        return primaryNaics;
    }

    /**
     * Sets the value of the primaryNaics property.
     * 
     * @param value allowed object is {@link IndustryCodeKey }
     * 
     */
    public void setPrimaryNaics(IndustryCodeKey value) {
        this.primaryNaics = value;
    }

    /**
     * Gets the value of the primarySic property.
     * 
     * @return possible object is {@link IndustryCodeKey }
     * 
     */
    public IndustryCodeKey getPrimarySic() {
        return primarySic;
    }

    /**
     * Sets the value of the primarySic property.
     * 
     * @param value allowed object is {@link IndustryCodeKey }
     * 
     */
    public void setPrimarySic(IndustryCodeKey value) {
        this.primarySic = value;
    }

    /**
     * Gets the value of the status property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setStatus(String value) {
        this.status = value;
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
     * @param value allowed object is {@link String }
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
     * @param value allowed object is {@link String }
     * 
     */
    public void setStockSymbol(String value) {
        this.stockSymbol = value;
    }

    /**
     * Gets the value of the taxExempt property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isTaxExempt() {
        return taxExempt;
    }

    /**
     * Sets the value of the taxExempt property.
     * 
     * @param value allowed object is {@link Boolean }
     * 
     */
    public void setTaxExempt(Boolean value) {
        this.taxExempt = value;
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
     * @param value allowed object is {@link String }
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
     * @param value allowed object is {@link String }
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
     * @param value allowed object is {@link String }
     * 
     */
    public void setWebsite(String value) {
        this.website = value;
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "address" })
    public static class Addresses {

        // Left null until first access, and JAXB fills it through the field directly. A holder
        // that was never touched therefore marshals with no address children.
        protected List<Address> address;

        /**
         * Gets the value of the address property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the address property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         *    getAddress().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link Address }
         * 
         * 
         */
        public List<Address> getAddress() {
            // Lazy creation means the getter never returns null. Each call returns the same list
            // instance, so additions persist in the object.
            if (address == null) {
                // Element type is Address. Any subclasses are handled only as far as that type's
                // own JAXB metadata allows.
                address = new ArrayList<Address>();
            }
            return this.address;
        }

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "customAttribute" })
    public static class CustomAttributes {

        // Same lazy, null-until-used pattern as Addresses.address. Because there is no setter,
        // replacing the contents means clearing this list and adding the new items.
        protected List<CustomAttribute> customAttribute;

        /**
         * Gets the value of the customAttribute property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the customAttribute property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         *    getCustomAttribute().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link CustomAttribute }
         * 
         * 
         */
        public List<CustomAttribute> getCustomAttribute() {
            // Creates the list only on first call, so reading it once turns a null field into an
            // empty list.
            if (customAttribute == null) {
                customAttribute = new ArrayList<CustomAttribute>();
            }
            return this.customAttribute;
        }

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "phoneNumber" })
    public static class PhoneNumbers {

        // Same lazy list pattern as the other holders in this class.
        protected List<PhoneNumber> phoneNumber;

        /**
         * Gets the value of the phoneNumber property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the phoneNumber property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         *    getPhoneNumber().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link PhoneNumber }
         * 
         * 
         */
        public List<PhoneNumber> getPhoneNumber() {
            // Lazy creation keeps the returned list non-null and live.
            if (phoneNumber == null) {
                phoneNumber = new ArrayList<PhoneNumber>();
            }
            return this.phoneNumber;
        }

    }

}
