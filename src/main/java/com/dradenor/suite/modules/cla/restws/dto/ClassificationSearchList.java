/*
 * Root XML element for classification search results, written as classification elements inside a
 * classifications wrapper.
 */
package com.dradenor.suite.modules.cla.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "classifications-search-resource")
@XmlType(name = "classification-search-list" , namespace = ClaRestConstants.REST_NAMESPACE_CLA)
public class ClassificationSearchList extends EntityList<ClassificationSearch>
{
    /**
     * Because the wrapper is nillable, a null list gives a nil classifications element and an
     * empty list an empty one.
     */
    @XmlElementWrapper(name = "classifications", nillable = true)
    @XmlElement(name = "classification")
    private List<ClassificationSearch> entities;

    /**
     * Overrides EntityList so the base class reads the list held in this field.
     */
    @Override
    public List<ClassificationSearch> getEntities() {
        return this.entities;
    }

    public void setEntities(List<ClassificationSearch> entities) {
        this.entities = entities;
    }
}
