/*
 * Abstract JAXB type holding the location fields that address subtypes share, on top of the key
 * fields it inherits. @XmlSeeAlso registers the street and PO box subclasses, so a JAXBContext
 * built from this type also binds them and can mark their elements with an xsi:type.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.AddressKey;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
	name = "address",
	propOrder = {
		"city",
		"countryCode",
		"customAttributes",
		"postalCode",
		"primary",
		"stateName" })
@XmlSeeAlso({ StreetAddress.class, PoBoxAddress.class })
public abstract class Address extends AddressKey {

	protected String city;
	protected String countryCode;
	protected CustomAttributes customAttributes;
	protected String postalCode;
	// This is a primitive, so an address whose primary element is absent reads back as false.
	protected boolean primary;
	protected String stateName;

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

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String value) {
		this.postalCode = value;
	}

	public boolean isPrimary() {
		return primary;
	}

	public void setPrimary(boolean value) {
		this.primary = value;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String value) {
		this.stateName = value;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(
		name = "",
		propOrder = { "customAttribute" })
	public static class CustomAttributes {

		protected List<CustomAttribute> customAttribute;

		// Creates the list on the first call and returns the live instance, since there is no
		// setter. Callers add entries in place, and an empty list marshals to no customAttribute
		// children.
		public List<CustomAttribute> getCustomAttribute() {
			if (customAttribute == null) {
				customAttribute = new ArrayList<CustomAttribute>();
			}
			return this.customAttribute;
		}

	}

}
