/*
 * Holds a user's id and name from XML. The element names default to the field names, and with no
 * accessors only JAXB can fill them.
 */
package com.dradenor.suite.adapter.spend.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "",
         namespace = "http://melnenix.com/viewer/rest/spend")
public class SpendUser {

    @XmlElement
    private String id;

    @XmlElement
    private String name;
}
