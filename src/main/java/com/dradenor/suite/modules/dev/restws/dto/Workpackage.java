/*
 * Extends WorkpackageBase with a reference to its project, serialized as a nested project element
 * that holds a ProjectBase.
 */
package com.dradenor.suite.modules.dev.restws.dto;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Workpackage with its project
 */
@XmlType(name = "workpackage", namespace = "http://vendor.example/restws")
public class Workpackage extends WorkpackageBase {


    /**
     * The element name defaults to the field name, project.
     */
    @XmlElement
    ProjectBase project;


    public ProjectBase getProject() {
        return project;
    }

    public void setProject(ProjectBase project) {
        this.project = project;
    }

}
