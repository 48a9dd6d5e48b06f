/*
 * Serves as the entry type of ApprovalSearchList, carrying the ApprovalKey fields plus status,
 * requirement and supplier, without the score, answersheets or participants that Approval has.
 */
package com.dradenor.suite.modules.qlf.restws.dto.approval;

import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "approval-search", namespace = "http://vendor.example/suite/restws")
public class ApprovalSearch extends ApprovalKey {
	
	/**
	 * A null status, requirement or supplier is written as a nil element rather than dropped.
	 */
	@XmlElement(nillable = true)
	private String status;

	@XmlElement(nillable = true)
	private RequirementKey requirement;
	
	@XmlElement(nillable = true)
    private KeyAttrSupplier supplier;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public RequirementKey getRequirement() {
		return requirement;
	}

	public void setRequirement(RequirementKey requirement) {
		this.requirement = requirement;
	}

	public KeyAttrSupplier getSupplier() {
		return supplier;
	}

	public void setSupplier(KeyAttrSupplier supplier) {
		this.supplier = supplier;
	}

}
