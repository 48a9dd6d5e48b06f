/*
 * Limits a criterion to lists of categories and organizations, held as KeyAttrCategory and
 * KeyAttrOrganization items; EVACriterion nests this as its scope.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.md.category.dto.KeyAttrCategory;
import com.dradenor.suite.modules.restws.md.organization.dto.KeyAttrOrganization;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eva-evaluation-criterion-scope", namespace = "http://vendor.example/suite/restws")
public class EVAEvaluationCriterionScope extends AbstractRestObject {
		
	/**
	 * Neither wrapper is nillable, so a null list leaves out its categories or organizations
	 * wrapper entirely, while an empty list writes an empty wrapper.
	 */
	@XmlElement(name = "category", nillable = false)
	@XmlElementWrapper(name = "categories")
    private List<KeyAttrCategory> categories;
	/**
	 * The two lists are independent, and nothing here requires either one to be filled.
	 */
	@XmlElement(name = "organization", nillable = false)
	@XmlElementWrapper(name = "organizations")
    private List<KeyAttrOrganization> organizations;
		

	public List<KeyAttrCategory> getCategories() {
		return categories;
	}

	public void setCategories(List<KeyAttrCategory> categories) {
		this.categories = categories;
	}

	public List<KeyAttrOrganization> getOrganizations() {
		return organizations;
	}

	public void setOrganizations(List<KeyAttrOrganization> organizations) {
		this.organizations = organizations;
	}
}
