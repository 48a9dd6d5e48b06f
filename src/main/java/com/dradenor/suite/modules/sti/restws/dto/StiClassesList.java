/*
 * Holds StiClassSimple results for the root document sti_classes-search-resource and returns them
 * through EntityList's getEntities.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "sti_classes-search-resource")
@XmlType(name = "sti-classes-list", namespace = StiRestConstants.REST_NAMESPACE_STI)
public class StiClassesList extends EntityList<StiClassSimple> {

    /**
     * Items sit inside a sti_classes wrapper, one sti_class element each; a null list still writes
     * the wrapper marked xsi:nil, while an empty list writes an empty wrapper.
     */
    @XmlElementWrapper(name = "sti_classes", nillable = true)
    @XmlElement(name = "sti_class")
    private List<StiClassSimple> entities;

    @Override
    public List<StiClassSimple> getEntities() {
        return entities;
    }

    public void setEntities(List<StiClassSimple> entities) {
        this.entities = entities;
    }
}
