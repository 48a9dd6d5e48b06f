/*
 * Carries the key attributes of a supplier for XML binding. It is the base that Supplier extends
 * and the element type that SupplierList, SupplierWrapper and the parent, children and duplicates
 * references use. Fields are set and read only through plain accessors, with no validation or
 * conversion.
 */
package com.dradenor.suite.modules.restws.md.supplier.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;
import com.dradenor.suite.modules.restws.md.region.dto.BaseKeyAttrRegion;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "key-attr-supplier", namespace = "http://dradenor.com/suite/restws")
public class KeyAttrSupplier extends EntityRestObject {
	
    /**
     * With nillable set, a null value is marshalled as an element marked xsi:nil instead of being
     * left out, so the element still appears when the value is unset.
     */
    @XmlElement(nillable = true)
    private String vsmId;
    @XmlElement(nillable = true)
    private String localVsmId;
    @XmlElement(nillable = true)
    private String slmCode;
    @XmlElement(nillable = true)
    private String name;
    @XmlElement(name = "country", nillable = true)
    private BaseKeyAttrRegion country;
    @XmlElement(name = "zip", nillable = true)
    private String      zip;
    @XmlElement(name = "city", nillable = true)
    private String city;
    /**
     * Both modification values are held as strings, so any date or time formatting must happen
     * before the setter is called; nothing here checks it.
     */
    @XmlElement(nillable = true)
    private String lastModified;
    @XmlElement(nillable = true)
    private String lastModifiedTimestamp; 
    /**
     * The field initializer, not the annotation, is what makes a newly constructed object report
     * false.
     */
    @XmlElement( defaultValue = "false")
    private Boolean isDuplicate = false;
    /**
     * These two fields carry no annotation, so whether they appear in the XML depends on the
     * access rules that apply to this type.
     */
    private String originalSupplierId;
    private String duplicatesInfo;
    
    public String getVsmId() {
        return vsmId;
    }

    public void setVsmId(String vsmId) {
        this.vsmId = vsmId;
    }

    public String getLocalVsmId() {
        return localVsmId;
    }

    public void setLocalVsmId(String localVsmId) {
        this.localVsmId = localVsmId;
    }

    public String getSlmCode() {
        return slmCode;
    }

    public void setSlmCode(String slmCode) {
        this.slmCode = slmCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BaseKeyAttrRegion getCountry() {
        return country;
    }

    public void setCountry(BaseKeyAttrRegion country) {
        this.country = country;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }
    
    public String getDuplicatesInfo() {
		return duplicatesInfo;
	}

	public void setDuplicatesInfo(String duplicatesInfo) {
		this.duplicatesInfo = duplicatesInfo;
	}

	public String getOriginalSupplierId() {
		return originalSupplierId;
	}

	public void setOriginalSupplierId(String originalSupplierId) {
		this.originalSupplierId = originalSupplierId;
	}
	
	/**
	 * Returns a primitive by unboxing the Boolean field, which the initializer and setDuplicate
	 * only ever fill with a non-null value.
	 */
	public boolean isDuplicate() {
		return isDuplicate;
	}

	public void setDuplicate(boolean duplicate) {
		isDuplicate = duplicate;
	}

	public String getLastModifiedTimestamp() {
		return lastModifiedTimestamp;
	}

	public void setLastModifiedTimestamp(String lastModifiedTimestamp) {
		this.lastModifiedTimestamp = lastModifiedTimestamp;
	}
	
	
	
}
