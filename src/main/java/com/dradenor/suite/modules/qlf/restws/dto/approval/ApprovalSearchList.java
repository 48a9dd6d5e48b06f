/*
 * Lists ApprovalSearch entries as a root XML document, where approvals-search-resource holds an
 * approvals wrapper with one approval element per entry.
 */
package com.dradenor.suite.modules.qlf.restws.dto.approval;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="approvals-search-resource")
@XmlType(name="approval-search-list", namespace="http://vendor.example/suite/restws")
public class ApprovalSearchList extends EntityList<ApprovalSearch> {
    
	@XmlElementWrapper(name="approvals", nillable = true)
    @XmlElement(name="approval")
    private List<ApprovalSearch> entities;

    /**
     * Overrides the EntityList accessor so that callers of the base type read this annotated
     * field, and a null list is written as a nil approvals element.
     */
    @Override
    public List<ApprovalSearch> getEntities() {
        return entities;
    }

    public void setEntities(List<ApprovalSearch> entities) {
        this.entities = entities;
    }

}
