/*
 * Holds one hypermedia link as a JAXB-mapped value: rel and href are written as XML attributes,
 * and the optional expanded object is written inline as a child element. Field access is used, so
 * JAXB binds the fields directly and the getters and setters play no part in marshalling.
 */
package com.dradenor.suite.modules.restws.core.link;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Link of a REST resource: its relation id, its URL and, once expanded, the object the URL answers.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "resource-link", namespace = "http://vendor.example/suite/restws")
public class ResourceLink {
    @XmlAttribute
    private String rel;

    @XmlAttribute
    private String href;

    /**
     * With lax set, an element whose name maps to a known JAXB root class is read back as that
     * object rather than as a DOM element; a null value writes no element.
     */
    @XmlAnyElement(lax = true)
    private Object expandedObject;

    /**
     * No-argument constructor that JAXB needs to create instances when reading XML.
     */
    public ResourceLink() {
    }

    public ResourceLink(String rel, String href) {
        this.rel = rel;
        this.href = href;
    }

    public String getRel() {
        return rel;
    }

    public void setRel(String rel) {
        this.rel = rel;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setExpandedObject(Object expandedObject) {
        this.expandedObject = expandedObject;
    }

    @Override
    public String toString() {
        // Leaves the expanded object out, so printing a link never renders its payload.
        return "ResourceLink[rel=" + rel + ", href=" + href + "]";
    }
}
