/*
 * XML/JSON transfer type that pairs a role string with the key attributes of the person holding
 * that role.
 */
package com.dradenor.suite.modules.restws.person.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "participant", namespace = "http://dradenor.com/suite/restws")
public class Participant extends AbstractRestObject {

    /**
     * With nillable false, a null role or person is left out of the output instead of being
     * written as an explicit nil element.
     */
    @XmlElement(nillable = false)
    private String role;

    @XmlElement(nillable = false)
    private KeyAttrPerson person;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public KeyAttrPerson getPerson() {
        return person;
    }

    public void setPerson(KeyAttrPerson person) {
        this.person = person;
    }
}
