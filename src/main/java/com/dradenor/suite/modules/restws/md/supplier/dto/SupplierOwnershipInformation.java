/*
 * Bundles a supplier's ownership attributes into one nested XML element. Citizenship is a region
 * reference, and disability, ethnicity, gender and veteran status are plain strings. Nothing here
 * checks or normalizes the values, and each null field is written as a nil element.
 */
package com.dradenor.suite.modules.restws.md.supplier.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.md.region.dto.BaseKeyAttrRegion;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "supplier-ownership-information", namespace = "http://dradenor.com/suite/restws")
public class SupplierOwnershipInformation extends AbstractRestObject{
	
	/**
	 * Citizenship reuses the region reference type used for country and state, rather than a
	 * free-text name.
	 */
	@XmlElement(nillable = true)
    private BaseKeyAttrRegion ownershipCitizenship;
	
	/**
	 * These are strings, not booleans, so values such as yes, Y or true are all carried unchanged
	 * and their meaning is left to callers.
	 */
	@XmlElement(nillable = true)
    private String ownershipDisabled;
	
	@XmlElement(nillable = true)
    private String ownershipEthnicity;
	
	@XmlElement(nillable = true)
    private String ownershipGender;
	
	@XmlElement(nillable = true)
    private String ownershipVeteran;

	public BaseKeyAttrRegion getOwnershipCitizenship() {
		return ownershipCitizenship;
	}

	public void setOwnershipCitizenship(BaseKeyAttrRegion ownershipCitizenship) {
		this.ownershipCitizenship = ownershipCitizenship;
	}

	public String getOwnershipDisabled() {
		return ownershipDisabled;
	}

	public void setOwnershipDisabled(String ownershipDisabled) {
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

	public String getOwnershipVeteran() {
		return ownershipVeteran;
	}

	public void setOwnershipVeteran(String ownershipVeteran) {
		this.ownershipVeteran = ownershipVeteran;
	}
	
}
