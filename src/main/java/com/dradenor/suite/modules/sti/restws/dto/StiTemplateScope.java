/*
 * Defines where a template applies, as lists of categories, organizations and regions bound to
 * XML. Each list sits inside its own wrapper element, and the regions list mixes three region
 * subtypes under one field.
 */
package com.dradenor.suite.modules.sti.restws.dto;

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

@XmlType(name = "sti-template-scope", namespace = "http://vendor.example/suite/restws")
public class StiTemplateScope extends AbstractRestObject {

	/**
	 * Neither the items nor the wrapper are nillable, so a null list leaves out the categories
	 * element entirely and no entry is written as nil. The organizations list below behaves the
	 * same way.
	 */
	@XmlElement(name = "category", nillable = false)
	@XmlElementWrapper(name = "categories")
	private List<KeyAttrCategory> categories;

	@XmlElement(name = "organization", nillable = false)
	@XmlElementWrapper(name = "organizations")
	private List<KeyAttrOrganization> organizations;

	/**
	 * Each entry's element name follows its runtime class, and on reading the name picks the class
	 * to create. For example, a list holding a KeyAttrCountry then a KeyAttrState is written as
	 * regions containing country then state. A null list here gives a nil regions element.
	 */
	@XmlElementWrapper(name = "regions", nillable = true)
	@XmlElements({ @XmlElement(name = "region", type = KeyAttrRegion.class),
			@XmlElement(name = "country", type = KeyAttrCountry.class),
			@XmlElement(name = "state", type = KeyAttrState.class) })
	private List<BaseKeyAttrRegion> regions;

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

	public List<BaseKeyAttrRegion> getRegions() {
		return regions;
	}

	public void setRegions(List<BaseKeyAttrRegion> regions) {
		this.regions = regions;
	}
}
