/*
 * Abstract JAXB type for the person fields shared by the contact and user subtypes, layered on the
 * key fields it inherits. Every field is a nullable reference and none is marked required.
 * Applications and custom attributes sit in wrapper objects whose inner lists are created on
 * demand. propOrder runs alphabetically by field name, and the inherited key fields are written
 * before these. Because the class is abstract, XML of this type needs an xsi:type naming a
 * subclass registered through @XmlSeeAlso before it can be read back.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.ApplicationUserKey;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * With field access, JAXB reads and writes these fields directly and ignores the getters and
 * setters. Each field must also appear in propOrder, or building the JAXBContext fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
	name = "applicationUser",
	propOrder = {
		"addressLine1",
		"addressLine2",
		"alternateEmail",
		"alternatePhone",
		"alternatePhoneExt",
		"applications",
		"city",
		"countryCode",
		"customAttributes",
		"displayName",
		"email",
		"externalSourceId",
		"externalSourceName",
		"fax",
		"firstName",
		"lastName",
		"manager",
		"middleName",
		"pager",
		"phone",
		"phoneExt",
		"poBoxNumber",
		"poCity",
		"poZip",
		"postalCode",
		"salutation",
		"stateName",
		"title",
		"userIdentifier",
		"userStatus" })
@XmlSeeAlso({ UnaffiliatedContact.class, User.class })
public abstract class ApplicationUser extends ApplicationUserKey {

	// The street-style fields and the poBoxNumber, poCity and poZip fields are independent.
	// Nothing in this class keeps only one of the two sets filled.
	protected String addressLine1;
	protected String addressLine2;
	protected String alternateEmail;
	protected String alternatePhone;
	protected String alternatePhoneExt;
	// A null wrapper omits the applications element entirely, while a wrapper holding an empty
	// list writes an empty element.
	protected Applications applications;
	protected String city;
	protected String countryCode;
	protected CustomAttributes customAttributes;
	protected String displayName;
	protected String email;
	protected String externalSourceId;
	protected String externalSourceName;
	protected String fax;
	protected String firstName;
	protected String lastName;
	// The declared type is the key type, so a bare key fits here. Because this class extends that
	// type, a full user fits too. Marshalling writes whichever subtype is held, adding an xsi:type
	// when it differs from the key type.
	protected ApplicationUserKey manager;
	protected String middleName;
	protected String pager;
	protected String phone;
	protected String phoneExt;
	protected String poBoxNumber;
	protected String poCity;
	protected String poZip;
	protected String postalCode;
	protected String salutation;
	protected String stateName;
	protected String title;
	// userIdentifier and userStatus are free strings. No format or allowed values are checked
	// here.
	protected String userIdentifier;
	protected String userStatus;

	public String getAddressLine1() {
		return addressLine1;
	}

	public void setAddressLine1(String value) {
		this.addressLine1 = value;
	}

	public String getAddressLine2() {
		return addressLine2;
	}

	public void setAddressLine2(String value) {
		this.addressLine2 = value;
	}

	public String getAlternateEmail() {
		return alternateEmail;
	}

	public void setAlternateEmail(String value) {
		this.alternateEmail = value;
	}

	public String getAlternatePhone() {
		return alternatePhone;
	}

	public void setAlternatePhone(String value) {
		this.alternatePhone = value;
	}

	public String getAlternatePhoneExt() {
		return alternatePhoneExt;
	}

	public void setAlternatePhoneExt(String value) {
		this.alternatePhoneExt = value;
	}

	// Returns the wrapper as stored, which may be null. Unlike the list getter inside it, this
	// getter does not create anything.
	public Applications getApplications() {
		return applications;
	}

	public void setApplications(Applications value) {
		this.applications = value;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String value) {
		this.city = value;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String value) {
		this.countryCode = value;
	}

	public CustomAttributes getCustomAttributes() {
		return customAttributes;
	}

	public void setCustomAttributes(CustomAttributes value) {
		this.customAttributes = value;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String value) {
		this.displayName = value;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String value) {
		this.email = value;
	}

	public String getExternalSourceId() {
		return externalSourceId;
	}

	public void setExternalSourceId(String value) {
		this.externalSourceId = value;
	}

	public String getExternalSourceName() {
		return externalSourceName;
	}

	public void setExternalSourceName(String value) {
		this.externalSourceName = value;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String value) {
		this.fax = value;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String value) {
		this.firstName = value;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String value) {
		this.lastName = value;
	}

	public ApplicationUserKey getManager() {
		return manager;
	}

	public void setManager(ApplicationUserKey value) {
		this.manager = value;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String value) {
		this.middleName = value;
	}

	public String getPager() {
		return pager;
	}

	public void setPager(String value) {
		this.pager = value;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String value) {
		this.phone = value;
	}

	public String getPhoneExt() {
		return phoneExt;
	}

	public void setPhoneExt(String value) {
		this.phoneExt = value;
	}

	public String getPoBoxNumber() {
		return poBoxNumber;
	}

	public void setPoBoxNumber(String value) {
		this.poBoxNumber = value;
	}

	public String getPoCity() {
		return poCity;
	}

	public void setPoCity(String value) {
		this.poCity = value;
	}

	public String getPoZip() {
		return poZip;
	}

	public void setPoZip(String value) {
		this.poZip = value;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String value) {
		this.postalCode = value;
	}

	public String getSalutation() {
		return salutation;
	}

	public void setSalutation(String value) {
		this.salutation = value;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String value) {
		this.stateName = value;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String value) {
		this.title = value;
	}

	public String getUserIdentifier() {
		return userIdentifier;
	}

	public void setUserIdentifier(String value) {
		this.userIdentifier = value;
	}

	public String getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(String value) {
		this.userStatus = value;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(
		name = "",
		propOrder = { "application" })
	public static class Applications {

		protected List<SuiteApplication> application;

		// Lazily creates the list and returns the live instance. There is no setter, so adding to
		// the returned list is the only way to change this wrapper's contents.
		public List<SuiteApplication> getApplication() {
			if (application == null) {
				application = new ArrayList<SuiteApplication>();
			}
			return this.application;
		}

	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(
		name = "",
		propOrder = { "customAttribute" })
	public static class CustomAttributes {

		protected List<CustomAttribute> customAttribute;

		// Uses the same lazy pattern as the applications list: the field is null until the first
		// call, then holds an empty live list that callers fill in place.
		public List<CustomAttribute> getCustomAttribute() {
			if (customAttribute == null) {
				customAttribute = new ArrayList<CustomAttribute>();
			}
			return this.customAttribute;
		}

	}

}
