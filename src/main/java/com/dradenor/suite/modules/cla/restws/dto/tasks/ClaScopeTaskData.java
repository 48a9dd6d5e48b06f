/*
 * Scope data for a classification task, written as XML. It holds four lists of key attribute
 * objects: suppliers, categories, organizations, and a mixed list of regions, countries and
 * states. The setters store the caller's list reference as given, and getters return it without
 * checks.
 */
package com.dradenor.suite.modules.cla.restws.dto.tasks;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.md.category.dto.KeyAttrCategory;
import com.dradenor.suite.modules.restws.md.organization.dto.KeyAttrOrganization;
import com.dradenor.suite.modules.restws.md.region.dto.BaseKeyAttrRegion;
import com.dradenor.suite.modules.restws.md.region.dto.KeyAttrCountry;
import com.dradenor.suite.modules.restws.md.region.dto.KeyAttrRegion;
import com.dradenor.suite.modules.restws.md.region.dto.KeyAttrState;
import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "classification-data-scope", namespace = "http://vendor.example/suite/restws")
public class ClaScopeTaskData extends AbstractRestObject {

	/**
	 * Only the suppliers and regions wrappers are nillable, so a null list here is written as a
	 * nil "suppliers" element. A null categories or organizations list leaves its wrapper out
	 * entirely. Null entries inside any list are skipped, because the items are not nillable.
	 */
	@XmlElement(name = "supplier", nillable = false)
	@XmlElementWrapper(name = "suppliers", nillable = true)
	private List<KeyAttrSupplier> suppliers;
	
	@XmlElement(name = "category", nillable = false)
	@XmlElementWrapper(name = "categories")
	private List<KeyAttrCategory> categories;
	
	@XmlElement(name = "organization", nillable = false)
	@XmlElementWrapper(name = "organizations")
	private List<KeyAttrOrganization> organizations;
	
	/**
	 * Each entry's runtime class selects its element name. KeyAttrRegion becomes "region",
	 * KeyAttrCountry becomes "country" and KeyAttrState becomes "state". On reading, the element
	 * name decides which subtype is created.
	 */
	@XmlElements(value = { @XmlElement(name = "region", type = KeyAttrRegion.class),
			@XmlElement(name = "country", type = KeyAttrCountry.class),
			@XmlElement(name = "state", type = KeyAttrState.class) })
	@XmlElementWrapper(name = "regions", nillable = true)
	private List<BaseKeyAttrRegion> regions;

	public List<KeyAttrSupplier> getSuppliers() {
		return suppliers;
	}

	public void setSuppliers(List<KeyAttrSupplier> suppliers) {
		this.suppliers = suppliers;
	}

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
