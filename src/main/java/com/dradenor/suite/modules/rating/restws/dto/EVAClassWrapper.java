/*
 * Holds a single class value for a request or response body. It hands the value out through both
 * its own getter and getWrappedObject, so the two always return the same reference.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.IResourceResponseWrapper;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * wrapper object for sending the evaluation class request and response data in their
 * corresponding xml format.
 */
@XmlRootElement(name = "evaluation-class-resource")
@XmlType(name = "evaluation-class-resource", namespace = "http://vendor.example/suite/restws")
public class EVAClassWrapper
        extends AbstractRestObject
        implements IResourceResponseWrapper<EVAClassKey> {
    
    /**
     * The element name follows the value's class: an EVAClass is written as eva-class and an
     * EVAClassKeyAttribute as eva-class-key-attribute. When reading, that name decides which class
     * is built.
     */
    @XmlElements({
        @XmlElement(name = "eva-class", type = EVAClass.class),
        @XmlElement(name = "eva-class-key-attribute", type = EVAClassKeyAttribute.class)
    })    
    private EVAClassKey evaClassKey;

    /**
     * The no-argument constructor lets JAXB create the wrapper before it fills the field.
     */
    public EVAClassWrapper() {
    }

    /**
     * @return the evaClassKey
     */
    public EVAClassKey getEvaClassKey() {
        return evaClassKey;
    }

    /**
     * @param evaClassKey the evaClassKey to set
     */
    public void setEvaClassKey(EVAClassKey evaClassKey) {
        this.evaClassKey = evaClassKey;
    }

    @Override
    public EVAClassKey getWrappedObject() {
        return evaClassKey;
    }
    
}
