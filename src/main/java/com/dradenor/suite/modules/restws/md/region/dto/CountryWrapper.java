/*
 * Root XML element for a single country response. It exposes the wrapped country both through its
 * own getter and through getWrappedObject from IResourceResponseWrapper.
 */
package com.dradenor.suite.modules.restws.md.region.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.IResourceResponseWrapper;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Object wrapping Country to distinguish it from State or general Region
 * 
 */
@XmlRootElement(name = "country-resource")
@XmlType(name = "country-resource", namespace = "http://dradenor.com/suite/restws")
public class CountryWrapper extends AbstractRestObject implements IResourceResponseWrapper<BaseKeyAttrRegion> {

    /**
     * The element name follows the runtime type. A Country is written as country, with its parent
     * and states; a KeyAttrCountry is written as key-attr-country, with key attributes only.
     * Although the field is typed BaseKeyAttrRegion, only these two classes are mapped.
     */
    @XmlElements({
            @XmlElement(name = "country", type = Country.class),
            @XmlElement(name = "key-attr-country", type = KeyAttrCountry.class)
    })
    BaseKeyAttrRegion country;

    public BaseKeyAttrRegion getCountry() {
        return this.country;
    }

    public void setCountry(BaseKeyAttrRegion country) {
        this.country = country;
    }

    /**
     * Returns the same field as getCountry.
     */
    @Override
    public BaseKeyAttrRegion getWrappedObject() {
        return this.country;
    }
}
