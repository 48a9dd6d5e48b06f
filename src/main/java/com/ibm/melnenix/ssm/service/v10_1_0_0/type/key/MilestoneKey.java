/*
 * Identifies a milestone by internal id, name and the key of its project, written in that order
 * from the fields.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type.key;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.Milestone;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "milestoneKey", propOrder = {"internalId", "name", "project"})
@XmlSeeAlso({
    // Milestone is registered to stand in for this key in XML.
    Milestone.class
})
public class MilestoneKey extends BusinessObjectKey {

    protected Long internalId;
    protected String name;
    // Nested project key, marshalled as a child element; a null value leaves it out.
    protected ProjectKey project;

    public Long getInternalId() {
        return internalId;
    }

    public void setInternalId(Long value) {
        this.internalId = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public ProjectKey getProject() {
        return project;
    }

    public void setProject(ProjectKey value) {
        this.project = value;
    }

}
