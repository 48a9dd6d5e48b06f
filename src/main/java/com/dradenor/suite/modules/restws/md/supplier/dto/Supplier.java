/*
 * Extends the key supplier attributes with the full detail set bound to XML. This covers contact
 * and post-box fields, grouped identifier, economic and ownership data, and lists of addresses,
 * phones, contacts, children and duplicates. Related suppliers (parent, children and duplicates)
 * are declared as the lighter KeyAttrSupplier type rather than as full records. Everything is
 * plain state set and read through accessors, and the XML shape is fixed entirely by the field
 * annotations.
 */
package com.dradenor.suite.modules.restws.md.supplier.dto;

import com.dradenor.suite.messaging.bean.SupplierEventDataType;
import com.dradenor.suite.modules.restws.md.region.dto.BaseKeyAttrRegion;
import com.dradenor.suite.modules.restws.person.dto.KeyAttrPerson;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "supplier", namespace = "http://dradenor.com/suite/restws")
public class Supplier extends KeyAttrSupplier {
	
    @XmlElement(nillable = true)
    private String nameExtension;
    @XmlElement(nillable = true)
    private String street;
    /**
     * Like the inherited country, the state is a region reference rather than free text, written
     * under the element name state.
     */
    @XmlElement(name = "state", nillable = true)
    private BaseKeyAttrRegion state;
    @XmlElement(nillable = true)
    private String phone;
    @XmlElement(nillable = true)
    private String fax;
    @XmlElement(nillable = true)
    private String poBoxNumber;
    @XmlElement(nillable = true)
    private String poBoxZip;
    @XmlElement(nillable = true)
    private String poBoxCity;
    @XmlElement(nillable = true)
    private String email;
    @XmlElement(nillable = true)
    private String web;
    @XmlElement(name = "type", nillable = true)
    private SupplierEventDataType type;
    /**
     * Scope and status are free strings; no allowed-value check is made here.
     */
    @XmlElement(nillable = true)
    private String scope;
    @XmlElement(nillable = true)
    private String status;
     
    /**
     * Identifier codes are grouped in one nested element instead of flat fields, so an unset group
     * is written as a single nil element.
     */
    @XmlElement(name = "supplierIdentifiers", nillable = true)
    private SupplierIdentifiers supplierIdentifiers;

    /**
     * The parent is written as a parent element that holds key attributes only.
     */
    @XmlElement( name = "parent", nillable = true)
    private KeyAttrSupplier parentSupplier;
    
    /**
     * With the wrapper nillable, a null list is written as a nil children element, while an empty
     * list gives an empty children element; each entry is a supplier element.
     */
    @XmlElementWrapper(name = "children", nillable = true)
    @XmlElement(name = "supplier")
    private List<KeyAttrSupplier> childSupplier;
    
    /**
     * Kept as a separate field beside street; nothing here joins the two lines.
     */
    @XmlElement(nillable = true)
    private String street2;

    @XmlElement(nillable = true)
	private String businessDescription;
    
    @XmlElement(nillable = true)
   	private String narrativeDescription;
       
    /**
     * Economic and ownership details sit in nested groups of their own, each written as nil as a
     * whole when unset.
     */
    @XmlElement(name = "supplierEconomicInformation", nillable = true)
   	private SupplierEconomicInformation supplierEconomicInformation;
    @XmlElement(name = "supplierOwnershipInformation", nillable = true)
   	private SupplierOwnershipInformation supplierOwnershipInformation;
    
    /**
     * These lists hold structured addresses, phones and person contacts alongside the single
     * street, phone and fax fields, and nothing here keeps the two forms in step.
     */
    @XmlElementWrapper(name = "addresses", nillable = true)
    @XmlElement(name = "address")
   	private List<SupplierAddressDto>			addresses;
    
    @XmlElementWrapper(name = "phones", nillable = true)
    @XmlElement(name = "phoneNumber")
   	private List<SupplierPhoneDto>				phones;
    
    @XmlElementWrapper(name = "contacts", nillable = true)
    @XmlElement(name = "person")
   	private List<KeyAttrPerson>				contacts;
    
    /**
     * Because this is a primitive without nillable, it is always written, as false unless set. It
     * is separate from the inherited isDuplicate flag and from the duplicates list, and nothing
     * here derives one from the other.
     */
    @XmlElement
    private boolean hasDuplicate;
    
    /**
     * Duplicates reuse the same supplier item name as children, so only the wrapper element,
     * duplicates or children, tells the two lists apart in the XML.
     */
    @XmlElementWrapper(name = "duplicates", nillable = true)
    @XmlElement(name = "supplier")
   	private List<KeyAttrSupplier>				duplicates;
    
    
    public String getNameExtension() {
        return nameExtension;
    }

    public void setNameExtension(String nameExtension) {
        this.nameExtension = nameExtension;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public BaseKeyAttrRegion getState() {
        return state;
    }

    public void setState(BaseKeyAttrRegion state) {
        this.state = state;
    }
    
    

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

	public void setType(SupplierEventDataType type) {
		this.type = type;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public SupplierIdentifiers getSupplierIdentifiers() {
		return supplierIdentifiers;
	}

	public void setSupplierIdentifiers(SupplierIdentifiers supplierIdentifiers) {
		this.supplierIdentifiers = supplierIdentifiers;
	}

	public List<KeyAttrPerson> getContacts() {
		return contacts;
	}

	public void setContacts(List<KeyAttrPerson> contacts) {
		this.contacts = contacts;
	}
	
	public KeyAttrSupplier getParentSupplier() {
		return parentSupplier;
	}

	public void setParentSupplier(KeyAttrSupplier parentSupplier) {
		this.parentSupplier = parentSupplier;
	}

	public List<KeyAttrSupplier> getChildSupplier() {
		return childSupplier;
	}

	public void setChildSupplier(List<KeyAttrSupplier> childSupplier) {
		this.childSupplier = childSupplier;
	}
	
    public String getStreet2() {
		return street2;
	}

	public void setStreet2(String street2) {
		this.street2 = street2;
	}
	
	public String getBusinessDescription() {
		return businessDescription;
	}

	public void setBusinessDescription(String businessDescription) {
		this.businessDescription = businessDescription;
	}

	public String getNarrativeDescription() {
		return narrativeDescription;
	}

	public void setNarrativeDescription(String narrativeDescription) {
		this.narrativeDescription = narrativeDescription;
	}

	public SupplierEconomicInformation getSupplierEconomicInformation() {
		return supplierEconomicInformation;
	}

	public void setSupplierEconomicInformation(
			SupplierEconomicInformation supplierEconomicInformation) {
		this.supplierEconomicInformation = supplierEconomicInformation;
	}

	public SupplierOwnershipInformation getSupplierOwnershipInformation() {
		return supplierOwnershipInformation;
	}

	public void setSupplierOwnershipInformation(
			SupplierOwnershipInformation supplierOwnershipInformation) {
		this.supplierOwnershipInformation = supplierOwnershipInformation;
	}

	public List<SupplierAddressDto> getAddresses() {
		return addresses;
	}

	public void setAddresses(List<SupplierAddressDto> addresses) {
		this.addresses = addresses;
	}

	public List<SupplierPhoneDto> getPhones() {
		return phones;
	}

	public void setPhones(List<SupplierPhoneDto> phones) {
		this.phones = phones;
	}
	
	/**
	 * Returns the held list itself, so a caller that modifies it changes this object's duplicates.
	 */
	public List<KeyAttrSupplier> getDuplicates() {
		return duplicates;
	}

	public void setDuplicates(List<KeyAttrSupplier> duplicates) {
		this.duplicates = duplicates;
	}
	
	public boolean isHasDuplicate() {
		return hasDuplicate;
	}

	public void setHasDuplicate(boolean hasDuplicate) {
		this.hasDuplicate = hasDuplicate;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getPoBoxNumber() {
		return poBoxNumber;
	}

	public void setPoBoxNumber(String poBoxNumber) {
		this.poBoxNumber = poBoxNumber;
	}

	public String getPoBoxZip() {
		return poBoxZip;
	}

	public void setPoBoxZip(String poBoxZip) {
		this.poBoxZip = poBoxZip;
	}

	public String getPoBoxCity() {
		return poBoxCity;
	}

	public void setPoBoxCity(String poBoxCity) {
		this.poBoxCity = poBoxCity;
	}
	
	


}
