/*
 * Links one person to an approval step and marks whether that person is the default approver. It
 * is bound to XML as eva-evaluation-template-approver.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.person.dto.KeyAttrPerson;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eva-evaluation-template-approver", namespace = "http://vendor.example/suite/restws")
public class EVAEvaluationTemplateApprover extends AbstractRestObject {

	/**
	 * As a primitive, this is always written and reads as false when the element is missing.
	 */
	@XmlElement(nillable = false)
	private boolean defaultApprover;

	/**
	 * A null person is left out of the output, because the element is not nillable.
	 */
	@XmlElement(nillable = false)
	private KeyAttrPerson person;

	public boolean isDefaultApprover() {
		return this.defaultApprover;
	}

	public void setDefaultApprover(boolean defaultApprover) {
		this.defaultApprover = defaultApprover;
	}

	public KeyAttrPerson getPerson() {
		return this.person;
	}

	public void setPerson(KeyAttrPerson person) {
		this.person = person;
	}

}
