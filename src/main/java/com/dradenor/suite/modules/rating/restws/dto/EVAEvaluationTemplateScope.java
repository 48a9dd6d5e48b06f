/*
 * Restricts an evaluation template to categories, organizations and regions, each held as a list
 * of key-attribute references. EVAEvaluationTemplate holds one of these as its scope. Regions can
 * mix three concrete kinds in one list, with the element name deciding the type.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.md.category.dto.KeyAttrCategory;
import com.dradenor.suite.modules.restws.md.organization.dto.KeyAttrOrganization;
import com.dradenor.suite.modules.restws.md.region.dto.BaseKeyAttrRegion;
import com.dradenor.suite.modules.restws.md.region.dto.KeyAttrCountry;
import com.dradenor.suite.modules.restws.md.region.dto.KeyAttrRegion;
import com.dradenor.suite.modules.restws.md.region.dto.KeyAttrState;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eva-evaluation-template-scope", namespace = "http://vendor.example/suite/restws")
public class EVAEvaluationTemplateScope extends AbstractRestObject {

	/**
	 * The categories wrapper is not nillable, so a null list omits the wrapper entirely, while an
	 * empty list writes an empty categories element.
	 */
	@XmlElement(name = "category", nillable = false)
	@XmlElementWrapper(name = "categories")
	private List<KeyAttrCategory> categories;

	/**
	 * Organizations follow the same rule: a null list drops the organizations wrapper, and each
	 * entry becomes an organization child.
	 */
	@XmlElement(name = "organization", nillable = false)
	@XmlElementWrapper(name = "organizations")
	private List<KeyAttrOrganization> organizations;

	/**
	 * The list is typed with the base region class, and the element name selects the subclass; for
	 * example, a country child is read as KeyAttrCountry and a state child as KeyAttrState, while
	 * writing picks the name from each entry's runtime class.
	 */
	@XmlElementWrapper(name = "regions", nillable = true)
	@XmlElements({
		@XmlElement(name = "region", type = KeyAttrRegion.class),
		@XmlElement(name = "country", type = KeyAttrCountry.class),
		@XmlElement(name = "state", type = KeyAttrState.class)
	})
	private List<BaseKeyAttrRegion> regions;

	public List<KeyAttrCategory> getCategories() {
		return this.categories;
	}

	public void setCategories(List<KeyAttrCategory> categories) {
		this.categories = categories;
	}

	public List<KeyAttrOrganization> getOrganizations() {
		return this.organizations;
	}

	public void setOrganizations(List<KeyAttrOrganization> organizations) {
		this.organizations = organizations;
	}

	public List<BaseKeyAttrRegion> getRegions() {
		return this.regions;
	}

	public void setRegions(List<BaseKeyAttrRegion> regions) {
		this.regions = regions;
	}

}
