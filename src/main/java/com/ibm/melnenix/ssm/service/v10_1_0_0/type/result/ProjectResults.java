package com.ibm.melnenix.ssm.service.v10_1_0_0.type.result;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.Project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains a set of projects.
 * 
 */
@XmlType(name = "projectResults", propOrder = {"projects"})
@XmlAccessorType(XmlAccessType.FIELD)
public class ProjectResults extends Results {

    // Null omits the projects element; an empty Projects writes it with no children.
    protected Projects projects;

    /**
     * Gets the value of the projects property.
     * 
     * @return
     *     possible object is
     *     {@link ProjectResults.Projects }
     *     
     */
    public Projects getProjects() {
        return projects;
    }

    /**
     * Sets the value of the projects property.
     * 
     * @param value
     *     allowed object is
     *     {@link ProjectResults.Projects }
     *     
     */
    public void setProjects(Projects value) {
        this.projects = value;
    }

    /**
     * Collection of projects retrieved.
     * 
     *  
     */
    @XmlType(name = "", propOrder = "project")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Projects {

        /**
         * Each entry is written as a repeated project element, in list order.
         */
        protected List<Project> project;

        /**
         * Gets the value of the project property.
         * 
         */
        public List<Project> getProject() {
            // Created on first read so the getter never returns null; the returned list is the
            // stored one.
            if (project == null) {
                project = new ArrayList<Project>();
            }
            return this.project;
        }

    }

}
