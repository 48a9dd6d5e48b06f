/*
 * Wraps one RequirementKey as the root element requirement-resource and hands it to generic code
 * through IResourceResponseWrapper.
 */
package com.dradenor.suite.modules.qlf.restws.dto.approval;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.IResourceResponseWrapper;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "requirement-resource")
@XmlType(name = "requirement-resource", namespace = "http://vendor.example/suite/restws")
public class RequirementWrapper extends AbstractRestObject implements IResourceResponseWrapper<RequirementKey> {

	/**
	 * The element name is picked from the runtime class, requirement for a Requirement and
	 * requirement-key for a plain RequirementKey, and on reading the element name decides which
	 * class is created.
	 */
	@XmlElements({ @XmlElement(name = "requirement", type = Requirement.class),
            	   @XmlElement(name = "requirement-key", type = RequirementKey.class) })
	RequirementKey requirementKey;

	public RequirementKey getRequirementKey() {
		return requirementKey;
	}

	public void setRequirementKey(RequirementKey requirementKey) {
		this.requirementKey = requirementKey;
	}

	@Override
	public RequirementKey getWrappedObject() {
		return requirementKey;
	}

}
