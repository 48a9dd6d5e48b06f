/*
 * Root XML element for a single state response. It exposes the wrapped state both through its own
 * getter and through getWrappedObject from IResourceResponseWrapper.
 */
package com.dradenor.suite.modules.restws.md.region.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.IResourceResponseWrapper;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Object wrapping State to distinguish it from Country or general Region
 * 
 */
@XmlRootElement(name = "state-resource")
@XmlType(name = "state-resource", namespace = "http://dradenor.com/suite/restws")
public class StateWrapper extends AbstractRestObject implements IResourceResponseWrapper<BaseKeyAttrRegion> {

    /**
     * The element name follows the runtime type. A State is written as state, with its parent
     * country; a KeyAttrState is written as key-attr-state, with key attributes only. Only these
     * two classes are mapped.
     */
    @XmlElements({
            @XmlElement(name = "state", type = State.class),
            @XmlElement(name = "key-attr-state", type = KeyAttrState.class)
    })
    BaseKeyAttrRegion state;

    public BaseKeyAttrRegion getState() {
        return this.state;
    }

    public void setState(BaseKeyAttrRegion state) {
        this.state = state;
    }

    /**
     * Returns the same field as getState.
     */
    @Override
    public BaseKeyAttrRegion getWrappedObject() {
        return this.state;
    }
}
