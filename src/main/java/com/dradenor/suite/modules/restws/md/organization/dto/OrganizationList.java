/*
 * Serves as the JAXB root of an organization search result, holding the matched key-attribute
 * organizations in one list reached through the EntityList accessors.
 */
package com.dradenor.suite.modules.restws.md.organization.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="organizations-search-resource")
@XmlType(name = "organization-list", namespace = "http://dradenor.com/suite/restws")
public class OrganizationList extends EntityList<KeyAttrOrganization> {

    /**
     * Marshals as an organizations wrapper element with one organization element per entry; a null
     * list writes the wrapper as a nil element, while an empty list gives an empty wrapper.
     */
    @XmlElementWrapper(name = "organizations", nillable = true)
    @XmlElement(name = "organization")
    private List<KeyAttrOrganization> entities;

    public OrganizationList() {
    }

    @Override
    public List<KeyAttrOrganization> getEntities() {
        return entities;
    }

    @Override
    public void setEntities(List<KeyAttrOrganization> entities) {
        this.entities = entities;
    }

}
