/*
 * JAXB root element hardfact-types-search holding a list of HardFactTypeSearch entries. It
 * overrides the entity accessors of EntityList so that the list field carries this class's own XML
 * element names.
 */
package com.dradenor.suite.modules.restws.hardfact.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "hardfact-types-search")
@XmlType(name = "hardfact-types-search", namespace = "http://dradenor.com/suite/restws")
public class HardFactTypeSearchList extends EntityList<HardFactTypeSearch> {

    /**
     * Marshals as a hardFactTypes wrapper with one hardFactType child per entry. Because of
     * nillable, a null list is written as an xsi:nil wrapper instead of being dropped.
     */
    @XmlElementWrapper(name = "hardFactTypes", nillable = true)
    @XmlElement(name = "hardFactType")
    private List<HardFactTypeSearch> entities;

    @Override
    public List<HardFactTypeSearch> getEntities() {
        return entities;
    }

    @Override
    public void setEntities(List<HardFactTypeSearch> entities) {
        this.entities = entities;
    }
}
