/*
 * JAXB object for a full classification type, adding its scope, workflow and the keys of its
 * classes to ClassificationTypeKey.
 */
package com.dradenor.suite.modules.cla.restws.dto;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "classification-type" , namespace = ClaRestConstants.REST_NAMESPACE_CLA)
public class ClassificationType extends ClassificationTypeKey {

    @XmlElement
    private ClassificationTypeScope scope;

    @XmlElement
    private String workflow;

    /**
     * Classes are carried as key objects only, written as class elements inside classes. The
     * wrapper is not nillable, so a null list omits the element.
     */
    @XmlElementWrapper(name = "classes")
    @XmlElement(name = "class")
    private List<ClassificationClassKey> classes;

    public ClassificationTypeScope getScope() {
        return scope;
    }

    public void setScope(ClassificationTypeScope scope) {
        this.scope = scope;
    }

    public String getWorkflow() {
        return workflow;
    }

    public void setWorkflow(String workflow) {
        this.workflow = workflow;
    }

    public List<ClassificationClassKey> getClasses() {
        return classes;
    }

    public void setClasses(List<ClassificationClassKey> classes) {
        this.classes = classes;
    }

}
