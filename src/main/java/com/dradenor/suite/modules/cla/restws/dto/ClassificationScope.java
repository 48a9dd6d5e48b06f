/*
 * JAXB object for the scope of a classification. It holds lists of supplier, category and
 * organization keys, plus volumes, RFx and contract values as strings. Each list is written inside
 * a plural wrapper element, with every item named in the singular.
 */
package com.dradenor.suite.modules.cla.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.md.category.dto.KeyAttrCategory;
import com.dradenor.suite.modules.restws.md.organization.dto.KeyAttrOrganization;
import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "classification-scope" , namespace = ClaRestConstants.REST_NAMESPACE_CLA)
public class ClassificationScope extends AbstractRestObject{

    /**
     * Because the wrapper is nillable, a null list is written as a nil suppliers element and an
     * empty list as an empty one; categories and organizations behave the same.
     */
    @XmlElementWrapper(name = "suppliers", nillable = true)
    @XmlElement(name = "supplier")
    private List<KeyAttrSupplier> suppliers;
    
    @XmlElementWrapper(name = "categories", nillable = true)
    @XmlElement(name = "category")
    private List<KeyAttrCategory> categories;
    
    @XmlElementWrapper(name = "organizations", nillable = true)
    @XmlElement(name = "organization")
    private List<KeyAttrOrganization> organizations;
    
    /**
     * Not nillable, so a null value is left out of the XML; rfxs and contracts behave the same.
     */
    @XmlElement
    private String volumes;
    
    @XmlElement
    private String rfxs;
    
    @XmlElement
    private String contracts;

	/**
	 * Returns the held list itself, so changes made through it show in this object.
	 */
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

	public String getVolumes() {
		return volumes;
	}

	public void setVolumes(String volumes) {
		this.volumes = volumes;
	}

	public String getRfxs() {
		return rfxs;
	}

	public void setRfxs(String rfxs) {
		this.rfxs = rfxs;
	}

	public String getContracts() {
		return contracts;
	}

	public void setContracts(String contracts) {
		this.contracts = contracts;
	}

}
