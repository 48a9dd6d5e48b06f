package com.dradenor.suite.modules.restws.core.dto;

import com.dradenor.suite.modules.restws.md.category.dto.KeyAttrCategory;
import com.dradenor.suite.modules.restws.md.organization.dto.KeyAttrOrganization;
import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * Data scope of suppliers, categories and organizations; each list is written inside its own
 * wrapper element.
 */
@SuppressWarnings("nls")
@XmlType(name = "abstract-short-data-scope", namespace = "http://vendor.example/suite/restws")
public abstract class AbstractShortDataScope
    extends AbstractRestObject
{
    /**
     * List of suppliers
     */
    @XmlElementWrapper(name = "suppliers", nillable = true)
    @XmlElement(name = "supplier")
    private List<KeyAttrSupplier> suppliers;

    /**
     * List of categories
     */
    @XmlElementWrapper(name = "categories", nillable = true)
    @XmlElement(name = "category")
    private List<KeyAttrCategory> categories;

    /**
     * List of organizations
     */
    @XmlElementWrapper(name = "organizations", nillable = true)
    @XmlElement(name = "organization")
    private List<KeyAttrOrganization> organizations;

    /**
     * get Suppliers
     * 
     * @return {@link List}<{@link KeyAttrSupplier}>
     */
    public List<KeyAttrSupplier> getSuppliers()
    {
        // Null until set; the wrapper is nillable, so a null list is written as a nil element
        // rather than left out.
        return this.suppliers;
    }

    /**
     * set Suppliers
     * 
     * @param suppliers - {@link List}<{@link KeyAttrSupplier}>
     */
    public void setSuppliers( List<KeyAttrSupplier> suppliers )
    {
        this.suppliers = suppliers;
    }

    /**
     * get Categories
     * 
     * @return {@link List}<{@link KeyAttrCategory}>
     */
    public List<KeyAttrCategory> getCategories()
    {
        return this.categories;
    }

    /**
     * set Categories
     * 
     * @param categories - {@link List}<{@link KeyAttrCategory}>
     */
    public void setCategories( List<KeyAttrCategory> categories )
    {
        this.categories = categories;
    }

    /**
     * get Organizations
     * 
     * @return {@link List}<{@link KeyAttrOrganization}>
     */
    public List<KeyAttrOrganization> getOrganizations()
    {
        return this.organizations;
    }

    /**
     * set Organizations
     * 
     * @param organizations - {@link List}<{@link KeyAttrOrganization}>
     */
    public void setOrganizations( List<KeyAttrOrganization> organizations )
    {
        this.organizations = organizations;
    }

}
