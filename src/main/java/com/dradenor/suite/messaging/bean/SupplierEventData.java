/*
 * Holds one supplier's data as a JAXB-bound message bean extending EntityEventData: identity and
 * registration codes, address and contact details, ownership values, and phones and addresses
 * built from SupplierEventDataPhone and SupplierEventDataAddress. Each field is bound by its own
 * @XmlElement, and the class-level propOrder fixes the order in which the elements are written,
 * whatever order the fields are declared in. Setters fill the bean before marshalling and getters
 * read it after unmarshalling; no method does more than read or replace one field, so no call
 * order is needed.
 */
package com.dradenor.suite.messaging.bean;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Access type NONE binds only annotated fields, and propOrder names them by field name; every
 * bound field must be listed, so adding, removing or renaming a field means editing this list too,
 * or creating the JAXB context fails. Output follows this list, not the fields: mergedVsmId is
 * declared before duplicateSupplierId but is written after primaryFax, and numberOfEmployees and
 * foundationYear come between street2 and zip.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "SupplierEventData", namespace = "http://suite.example/messaging", 
	propOrder = {
		"sapId",
		"name",
		"nameExtention",
		"street",
		"street2",
	    "numberOfEmployees",
	    "foundationYear",
		"zip",
		"city",
		"countryCode",
		"stateUuid",
		"email",
		"website",
		"poBoxAddress",
		"primaryAddressType",
		"registrationNumber",
		"registrationOffice",
		"dunsNumber",
		"vatNumber",
		"bvdNumber",
		"type",		
		"scope",
		"naicsCode",
		"sicCode",
		"equifaxNumber",
		"erpId",
		"requirementStatus",
		"approved",
		"businessDescription",
		"narrativeDescription",
		"annualSales",
		"equifaxRating",
		"fiscalYearEnd",
		"taxExempt",
		"w9BusinessName",
		"stockExchange",
		"stockSymbol",
		"w9Name",
		"ownershipCitizenship",
		"ownershipDisabled",
		"ownershipEthnicity",
		"ownershipGender",		
		"ownershipVeteran",			
		"duplicateSupplierId",
		"primaryAddrVsmId",
		"primaryPhone",
		"primaryFax",
		"mergedVsmId",
		"phones",
	    "addresses",
	    "slmInitiateSupplierCreation"
	}
)
public class SupplierEventData extends EntityEventData {

	// Each element name matches its field name, so the XML tag for a value is the name given here;
	// a null field is left out of the output rather than written empty.
	@XmlElement(name = "sapId")
	private String sapId;
	
	@XmlElement(name = "name")
	private String name;
	
	@XmlElement(name = "nameExtention")
	private String nameExtention;
	
	@XmlElement(name = "street")
	private String street;
	
	@XmlElement(name = "street2")
	private String street2;

	// Integer rather than int lets the count be null, which omits the element instead of writing
	// zero.
	@XmlElement(name = "numberOfEmployees")
	private Integer numberOfEmployees;
	
	// Bound as a java.util.Date, so JAXB writes a full date-time value, not a bare year number; a
	// reader wanting the year must extract it.
	@XmlElement(name = "foundationYear")
	private Date foundationYear;
	
	@XmlElement(name = "zip")
	private String zip;
	
	@XmlElement(name = "city")
	private String city;
	
	@XmlElement(name = "countryCode")
	private String countryCode;
	
	@XmlElement(name = "stateUuid")
	private String stateUuid;	
	
	@XmlElement(name = "email")
	private String email;
	
	@XmlElement(name = "website")
	private String website;
	
	// A single nested address element of type SupplierEventDataAddress, held apart from the
	// addresses list below.
	@XmlElement(name = "poBoxAddress")
	private SupplierEventDataAddress poBoxAddress;
	
	@XmlElement(name = "primaryAddressType")
	private String primaryAddressType;
	
	@XmlElement(name = "registrationNumber")
	private String registrationNumber;
	
	@XmlElement(name = "registrationOffice")
	private String registrationOffice;
	
	@XmlElement(name = "dunsNumber")
	private String dunsNumber;
	
	@XmlElement(name = "vatNumber")
	private String vatNumber;
	
	@XmlElement(name = "bvdNumber")
	private String bvdNumber;
	
	// Typed as SupplierEventDataType, so the shape of this element comes from that class's own
	// binding.
	@XmlElement(name = "type")
	private SupplierEventDataType type;

	@XmlElement(name = "scope")
	private String scope;

	@XmlElement(name = "naicsCode")
	private String naicsCode;

	@XmlElement(name = "sicCode")
	private String sicCode;

	@XmlElement(name = "equifaxNumber")
	private String equifaxNumber;

	@XmlElement(name = "erpId")
	private String erpId;

	@XmlElement(name = "requirementStatus")
	private String requirementStatus;

	// The Boolean wrapper keeps three states: true, false, or null, where null omits the element.
	@XmlElement(name = "approved")
	private Boolean approved;

	@XmlElement(name = "businessDescription")
	private String businessDescription;

	@XmlElement(name = "narrativeDescription")
	private String narrativeDescription;

	// Double allows null; no currency is stored with this amount anywhere in this bean.
	@XmlElement(name = "annualSales")
	private Double annualSales;

	@XmlElement(name = "equifaxRating")
	private Integer equifaxRating;

	// An Integer, unlike the Date used for foundationYear; the code puts no range on it.
	@XmlElement(name = "fiscalYearEnd")
	private Integer fiscalYearEnd;

	@XmlElement(name = "taxExempt")
	private Boolean taxExempt;

	@XmlElement(name = "w9BusinessName")
	private String w9BusinessName;

	@XmlElement(name = "stockExchange")
	private String stockExchange;

	@XmlElement(name = "stockSymbol")
	private String stockSymbol;

	@XmlElement(name = "w9Name")
	private String w9Name;

	@XmlElement(name = "ownershipCitizenship")
	private String ownershipCitizenship;

	// The disabled and veteran ownership values are Boolean while the other ownership fields are
	// free strings; nothing here restricts what they hold.
	@XmlElement(name = "ownershipDisabled")
	private Boolean ownershipDisabled;

	@XmlElement(name = "ownershipEthnicity")
	private String ownershipEthnicity;

	@XmlElement(name = "ownershipGender")
	private String ownershipGender;

	@XmlElement(name = "ownershipVeteran")
	private Boolean ownershipVeteran;
	
	// A String id, while duplicateSupplierId and primaryAddrVsmId below are Long, so comparing
	// these ids needs a conversion.
	@XmlElement(name = "mergedVsmId")
	private String mergedVsmId;

	@XmlElement(name = "duplicateSupplierId")
	private Long duplicateSupplierId;
	
	// Long wrapper, so an absent id is null rather than zero.
	@XmlElement(name = "primaryAddrVsmId")
	private Long primaryAddrVsmId;
	
	// primaryPhone and primaryFax share the SupplierEventDataPhone type with the phones list; the
	// bean does not check whether either one is also an entry of that list.
	@XmlElement(name = "primaryPhone")
	private SupplierEventDataPhone primaryPhone;
	
	@XmlElement(name = "primaryFax")
	private SupplierEventDataPhone primaryFax;

	// With no element wrapper, each list item is written as its own repeated phones element
	// directly under the supplier; a null or empty list writes none.
	@XmlElement(name = "phones")
	private List<SupplierEventDataPhone> phones;
	
	// Same repeated-element form as phones, one addresses element per SupplierEventDataAddress;
	// primaryAddressType and primaryAddrVsmId are stored separately and are not derived from this
	// list.
	@XmlElement(name = "addresses")
	private List<SupplierEventDataAddress> addresses;
	
	// Last in propOrder, so when set it is the final element this class writes.
	@XmlElement(name = "slmInitiateSupplierCreation")
	private Boolean slmInitiateSupplierCreation;

	// The accessors below only read or replace their field; none validates, trims or defaults a
	// value.
	public String getSapId() {
		return sapId;
	}

	public void setSapId(String sapId) {
		this.sapId = sapId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getNameExtention() {
		return nameExtention;
	}

	public void setNameExtention(String nameExtention) {
		this.nameExtention = nameExtention;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	// Returns the stored Date object itself, so a caller changing it changes this bean's value.
	public Date getFoundationYear() {
		return foundationYear;
	}

	public void setFoundationYear(Date foundationYear) {
		this.foundationYear = foundationYear;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getStateUuid() {
		return stateUuid;
	}

	public void setStateUuid(String stateUuid) {
		this.stateUuid = stateUuid;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public SupplierEventDataAddress getPoBoxAddress() {
		return poBoxAddress;
	}

	public void setPoBoxAddress(SupplierEventDataAddress poBoxAddress) {
		this.poBoxAddress = poBoxAddress;
	}

	public String getRegistrationNumber() {
		return registrationNumber;
	}

	public void setRegistrationNumber(String registrationNumber) {
		this.registrationNumber = registrationNumber;
	}

	public String getRegistrationOffice() {
		return registrationOffice;
	}

	public void setRegistrationOffice(String registrationOffice) {
		this.registrationOffice = registrationOffice;
	}

	public String getDunsNumber() {
		return dunsNumber;
	}

	public void setDunsNumber(String dunsNumber) {
		this.dunsNumber = dunsNumber;
	}

	public String getVatNumber() {
		return vatNumber;
	}

	public void setVatNumber(String vatNumber) {
		this.vatNumber = vatNumber;
	}

	public String getBvdNumber() {
		return bvdNumber;
	}

	public void setBvdNumber(String bvdNumber) {
		this.bvdNumber = bvdNumber;
	}

	public SupplierEventDataType getType() {
		return type;
	}

	public void setType(SupplierEventDataType type) {
		this.type = type;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getNaicsCode() {
		return naicsCode;
	}

	public void setNaicsCode(String naicsCode) {
		this.naicsCode = naicsCode;
	}

	public String getSicCode() {
		return sicCode;
	}

	public void setSicCode(String sicCode) {
		this.sicCode = sicCode;
	}

	public String getEquifaxNumber() {
		return equifaxNumber;
	}

	public void setEquifaxNumber(String equifaxNumber) {
		this.equifaxNumber = equifaxNumber;
	}

	public String getErpId() {
		return erpId;
	}

	public void setErpId(String erpId) {
		this.erpId = erpId;
	}

	public String getRequirementStatus() {
		return requirementStatus;
	}

	public void setRequirementStatus(String requirementStatus) {
		this.requirementStatus = requirementStatus;
	}

	public Boolean getApproved() {
		return approved;
	}

	public void setApproved(Boolean approved) {
		this.approved = approved;
	}

	public String getBusinessDescription() {
		return businessDescription;
	}

	public void setBusinessDescription(String businessDescription) {
		this.businessDescription = businessDescription;
	}

	public String getNarrativeDescription() {
		return narrativeDescription;
	}

	public void setNarrativeDescription(String narrativeDescription) {
		this.narrativeDescription = narrativeDescription;
	}

	public Double getAnnualSales() {
		return annualSales;
	}

	public void setAnnualSales(Double annualSales) {
		this.annualSales = annualSales;
	}

	public Integer getEquifaxRating() {
		return equifaxRating;
	}

	public void setEquifaxRating(Integer equifaxRating) {
		this.equifaxRating = equifaxRating;
	}
	
	public Integer getFiscalYearEnd() {
		return fiscalYearEnd;
	}

	public void setFiscalYearEnd(Integer fiscalYearEnd) {
		this.fiscalYearEnd = fiscalYearEnd;
	}

	public Boolean getTaxExempt() {
		return taxExempt;
	}

	public void setTaxExempt(Boolean taxExempt) {
		this.taxExempt = taxExempt;
	}

	public String getW9BusinessName() {
		return w9BusinessName;
	}

	public void setW9BusinessName(String w9BusinessName) {
		this.w9BusinessName = w9BusinessName;
	}

	public String getStockExchange() {
		return stockExchange;
	}

	public void setStockExchange(String stockExchange) {
		this.stockExchange = stockExchange;
	}

	public String getStockSymbol() {
		return stockSymbol;
	}

	public void setStockSymbol(String stockSymbol) {
		this.stockSymbol = stockSymbol;
	}

	public String getW9Name() {
		return w9Name;
	}

	public void setW9Name(String w9Name) {
		this.w9Name = w9Name;
	}

	// Accessor pairs here follow a different order from the fields and from propOrder; since
	// binding is on the fields, their position has no effect on the XML.
	public Integer getNumberOfEmployees() {
		return numberOfEmployees;
	}

	public void setNumberOfEmployees(Integer numberOfEmployees) {
		this.numberOfEmployees = numberOfEmployees;
	}

	public String getOwnershipCitizenship() {
		return ownershipCitizenship;
	}

	public void setOwnershipCitizenship(String ownershipCitizenship) {
		this.ownershipCitizenship = ownershipCitizenship;
	}

	public Boolean getOwnershipDisabled() {
		return ownershipDisabled;
	}

	public void setOwnershipDisabled(Boolean ownershipDisabled) {
		this.ownershipDisabled = ownershipDisabled;
	}

	public String getOwnershipEthnicity() {
		return ownershipEthnicity;
	}

	public void setOwnershipEthnicity(String ownershipEthnicity) {
		this.ownershipEthnicity = ownershipEthnicity;
	}

	public String getOwnershipGender() {
		return ownershipGender;
	}
	
	public void setOwnershipGender(String ownershipGender) {
		this.ownershipGender = ownershipGender;
	}
	
	public Boolean getOwnershipVeteran() {
		return ownershipVeteran;
	}
	
	public void setOwnershipVeteran(Boolean ownershipVeteran) {
		this.ownershipVeteran = ownershipVeteran;
	}
	
	public String getMergedVsmId() {
		return mergedVsmId;
	}

	public void setMergedVsmId(String mergedVsmId) {
		this.mergedVsmId = mergedVsmId;
	}

	public Long getDuplicateSupplierId() {
		return duplicateSupplierId;
	}

	public void setDuplicateSupplierId(Long duplicateSupplierId) {
		this.duplicateSupplierId = duplicateSupplierId;
	}

	public String getStreet2() {
		return street2;
	}

	public void setStreet2(String street2) {
		this.street2 = street2;
	}

	// Returns the live list, not a copy, so adding or removing phones through it changes what is
	// marshalled.
	public List<SupplierEventDataPhone> getPhones() {
		return phones;
	}

	public void setPhones(List<SupplierEventDataPhone> phones) {
		this.phones = phones;
	}

	// Like getPhones, this hands back the held list itself.
	public List<SupplierEventDataAddress> getAddresses() {
		return addresses;
	}

	public void setAddresses(List<SupplierEventDataAddress> addresses) {
		this.addresses = addresses;
	}

	public String getPrimaryAddressType() {
		return primaryAddressType;
	}

	public void setPrimaryAddressType(String primaryAddressType) {
		this.primaryAddressType = primaryAddressType;
	}

	public Long getPrimaryAddrVsmId() {
		return primaryAddrVsmId;
	}

	public void setPrimaryAddrVsmId(Long primaryAddrVsmId) {
		this.primaryAddrVsmId = primaryAddrVsmId;
	}

	// Setting a primary phone does not add it to phones; callers must keep the two in step
	// themselves where that matters.
	public SupplierEventDataPhone getPrimaryPhone() {
		return primaryPhone;
	}

	public void setPrimaryPhone(SupplierEventDataPhone primaryPhone) {
		this.primaryPhone = primaryPhone;
	}

	public SupplierEventDataPhone getPrimaryFax() {
		return primaryFax;
	}

	public void setPrimaryFax(SupplierEventDataPhone primaryFax) {
		this.primaryFax = primaryFax;
	}

	public Boolean getSlmInitiateSupplierCreation() {
		return slmInitiateSupplierCreation;
	}

	// Passing null clears the flag and removes its element from the output.
	public void setSlmInitiateSupplierCreation(Boolean slmInitiateSupplierCreation) {
		this.slmInitiateSupplierCreation = slmInitiateSupplierCreation;
	}
	
}
