/*
 * Lists the suppliers that a requirement scope covers, and serves as the scope field of
 * Requirement.
 */
package com.dradenor.suite.modules.qlf.restws.dto.approval;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "requirement-scope", namespace = "http://vendor.example/suite/restws")
public class RequirementScope extends AbstractRestObject {

	/**
	 * The field starts as an empty list, so a new scope writes an empty suppliers element and
	 * getSuppliers returns a list; once setSuppliers is given null, a nil wrapper is written
	 * instead.
	 */
	@XmlElementWrapper(name = "suppliers", nillable = true)
	@XmlElement(name = "supplier")
	private List<KeyAttrSupplier> suppliers = new ArrayList<KeyAttrSupplier>();

	public List<KeyAttrSupplier> getSuppliers() {
		return suppliers;
	}

	public void setSuppliers(List<KeyAttrSupplier> suppliers) {
		this.suppliers = suppliers;
	}
}
