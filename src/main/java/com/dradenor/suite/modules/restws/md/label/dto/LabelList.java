/*
 * JAXB-mapped list of Label entries returned by the label search, carried under the
 * labels-search-resource root element.
 */
package com.dradenor.suite.modules.restws.md.label.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(
        name = "labels-search-resource"
)
@XmlType(
        name = "labels-search-resource",
        namespace = "http://vendor.example/suite/restws"
)
public class LabelList extends EntityList<Label> {

    /**
     * Serialised as a labels element holding one label element per entry; the wrapper is nillable,
     * so a null list is written as an explicit nil element rather than omitted.
     */
    @XmlElementWrapper(
            name = "labels",
            nillable = true
    )
    @XmlElement(
            name = "label"
    )
    private List<Label> entities;

    @Override
    public List<Label> getEntities() {
        return entities;
    }

    @Override
    public void setEntities(List<Label> entities) {
        this.entities = entities;
    }
}
