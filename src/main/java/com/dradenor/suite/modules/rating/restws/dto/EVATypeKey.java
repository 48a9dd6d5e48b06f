/*
 * Adds the list of class keys tied to a type on top of the base type key, written as an
 * eva-type-key XML type.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eva-type-key", namespace = "http://vendor.example/suite/restws")
public class EVATypeKey extends EVATypeBaseKey {

    /**
     * Unlike the search key's class list this one is not initialised, so it stays null until set
     * and is then written as a nil classes wrapper; its items are EVAClassKeyForType, not
     * EVAClassKey.
     */
    @XmlElementWrapper(name = "classes", nillable = true)
    @XmlElement(name = "class")
    private List<EVAClassKeyForType> classesKeyForType;

    public List<EVAClassKeyForType> getClassesKeyForType() {
        return classesKeyForType;
    }

    public void setClassesKeyForType(List<EVAClassKeyForType> classesKeyForType) {
        this.classesKeyForType = classesKeyForType;
    }

}
