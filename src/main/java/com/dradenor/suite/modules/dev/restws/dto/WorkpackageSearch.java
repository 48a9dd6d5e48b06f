/*
 * Search-result view of a workpackage that carries only a title and the owning ProjectBase on top
 * of EntityRestObject. Neither element is nillable, so a null title or project is omitted from the
 * XML.
 */
package com.dradenor.suite.modules.dev.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "workpackage-search", namespace = "http://vendor.example/restws")
public class WorkpackageSearch extends EntityRestObject
{

    @XmlElement
    private String title;

    @XmlElement
    private ProjectBase project;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ProjectBase getProject() {
        return project;
    }

    public void setProject(ProjectBase project) {
        this.project = project;
    }

}
