/*
 * Response wrapper for a single project resource; callers reach the payload through
 * IResourceResponseWrapper.getWrappedObject. One field holds either a full Project or a bare
 * ProjectKey, and JAXB picks the element name from the runtime class of the value.
 */
package com.dradenor.suite.modules.dev.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.IResourceResponseWrapper;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * ProjectWrapper
 */
@XmlRootElement(name = "project-resource")
@XmlType(name = "project-resource", namespace = "http://vendor.example/restws")
public class ProjectWrapper extends AbstractRestObject implements IResourceResponseWrapper<ProjectKey>
{

    /**
     * A Project instance is written as project and a plain ProjectKey as project-key; when
     * reading, the element name decides which class is built.
     */
    @XmlElements({
            @XmlElement(name = "project", type = Project.class),
            @XmlElement(name = "project-key", type = ProjectKey.class) })
    ProjectKey projectKey;


    public ProjectKey getProjectKey()
    {
        return projectKey;
    }


    public void setProjectKey(ProjectKey projectKey)
    {
        this.projectKey = projectKey;
    }


    /**
     * Returns the same field as getProjectKey, so both accessors always agree.
     */
    @Override
    public ProjectKey getWrappedObject()
    {
        return projectKey;
    }


}
