/*
 * JAXB-bound holder for one key/value pair, filled only through its two setters and marshalled by
 * field access with key before value; it has no getters.
 */
package com.melnenix.framework.sync.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ExternalIdentifier complex type: one key/value pair of a supplier's
 * externalIdentifiers list.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExternalIdentifier", propOrder = {
    "key",
    "value"
})
public class ExternalIdentifier {

    // A null field is left out of the marshalled XML, as JAXB does for plain elements.
    protected String key;
    protected String value;

    public void setKey(String value) {
        this.key = value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
