/*
 * Root XML element for a single region response. It exposes the wrapped region both through its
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
 * Object wrapping Region to distinguish it from Country or State
 * 
 */
@XmlRootElement(name = "region-resource")
@XmlType(name = "region-resource", namespace = "http://dradenor.com/suite/restws")
public class RegionWrapper extends AbstractRestObject implements IResourceResponseWrapper<BaseKeyAttrRegion> {

    /**
     * The element name follows the runtime type. A Region is written as region, with its parent,
     * children and countries; a KeyAttrRegion is written as key-attr-region, with key attributes
     * only. Only these two classes are mapped.
     */
    @XmlElements({
            @XmlElement(name = "region", type = Region.class),
            @XmlElement(name = "key-attr-region", type = KeyAttrRegion.class)
    })
    BaseKeyAttrRegion region;

    public BaseKeyAttrRegion getRegion() {
        return this.region;
    }

    public void setRegion(BaseKeyAttrRegion region) {
        this.region = region;
    }

    /**
     * Returns the same field as getRegion.
     */
    @Override
    public BaseKeyAttrRegion getWrappedObject() {
        return this.region;
    }
}
