/*
 * Holds a supplier's external identifier codes as one nested XML element. Each code is stored as
 * an unvalidated string, and null codes are written as nil elements. Callers set and read each
 * code independently.
 */
package com.dradenor.suite.modules.restws.md.supplier.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "supplier-identifiers", namespace = "http://dradenor.com/suite/restws")
public class SupplierIdentifiers extends AbstractRestObject {

	/**
	 * Because codes are strings, leading zeros in a value such as 001234567 are kept as given.
	 */
	@XmlElement(nillable = true)
	private String duns;
	@XmlElement(nillable = true)
	private String bvd;
	@XmlElement(nillable = true)
	private String naics;
	@XmlElement(nillable = true)
	private String sic;
	@XmlElement(nillable = true)
	private String equifax;
	@XmlElement(nillable = true)
	private String erp;
	@XmlElement(nillable = true)
	private String sap;
	/**
	 * Unlike the other codes, whose element names come from their field names, this one is renamed
	 * to registration-no, so the Java name and the XML name differ and must be changed separately.
	 */
	@XmlElement(name = "registration-no", nillable = true)
	private String registrationNo;
	@XmlElement(nillable = true)
	private String vat;

	public String getDuns() {
		return duns;
	}

	public void setDuns(String duns) {
		this.duns = duns;
	}

	public String getBvd() {
		return bvd;
	}

	public void setBvd(String bvd) {
		this.bvd = bvd;
	}

	public String getNaics() {
		return naics;
	}

	public void setNaics(String naics) {
		this.naics = naics;
	}

	public String getSic() {
		return sic;
	}

	public void setSic(String sic) {
		this.sic = sic;
	}

	public String getEquifax() {
		return equifax;
	}

	public void setEquifax(String equifax) {
		this.equifax = equifax;
	}

	public String getErp() {
		return erp;
	}

	public void setErp(String erp) {
		this.erp = erp;
	}

	public String getSap() {
		return sap;
	}

	public void setSap(String sap) {
		this.sap = sap;
	}

	public String getRegistrationNo() {
		return registrationNo;
	}

	public void setRegistrationNo(String registrationNo) {
		this.registrationNo = registrationNo;
	}

	public String getVat() {
		return vat;
	}

	public void setVat(String vat) {
		this.vat = vat;
	}
}
