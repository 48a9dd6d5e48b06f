/*
 * Serves as the root XML document for a list of class search results and hands the list out
 * through the EntityList contract.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "evaluation_classes-search-resource")
@XmlType(name = "eva-class-search-list"
         , namespace = "http://vendor.example/suite/restws")
public class EVAClassSearchList extends EntityList<EVAClassSearch> {
    
    /**
     * Each item is written as a class element inside a classes wrapper; a null list yields a nil
     * classes element.
     */
    @XmlElementWrapper(name = "classes", nillable = true)
    @XmlElement(name = "class")
    private List<EVAClassSearch> entities;

    @Override
    public List<EVAClassSearch> getEntities() {
        return entities;
    }

    /**
     * @param entities the entities to set
     */
    public void setEntities(List<EVAClassSearch> entities) {
        this.entities = entities;
    }
    
}
