/*
 * Lists RequirementKey entries as a root XML document, where requirements-search-resource holds a
 * requirements wrapper with one requirement element per entry.
 */
package com.dradenor.suite.modules.qlf.restws.dto.approval;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="requirements-search-resource")
@XmlType(name="requirement-search-list", namespace="http://vendor.example/suite/restws")
public class RequirementSearchList extends EntityList<RequirementKey> {
    
	@XmlElementWrapper(name="requirements", nillable = true)
    @XmlElement(name="requirement")
    private List<RequirementKey> entities;

    /**
     * Overrides the EntityList accessor so that the base type sees this annotated field, and the
     * list is held exactly as given, null included.
     */
    @Override
    public List<RequirementKey> getEntities() {
        return entities;
    }

    public void setEntities(List<RequirementKey> entities) {
        this.entities = entities;
    }

}
