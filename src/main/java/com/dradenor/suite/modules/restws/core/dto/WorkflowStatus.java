/*
 * JAXB type carrying a status constant and its label as two elements. The class offers only
 * setters; the values leave it through the annotated fields when it is marshalled.
 */
package com.dradenor.suite.modules.restws.core.dto;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Status of a workflow object: the translated status text and the status constant name.
 */
@XmlType(name = "workflow-status", namespace = "http://dradenor.com/suite/restws")
public class WorkflowStatus extends AbstractRestObject {
    /**
     * Status constant name as text; it is not checked against any enum here.
     */
    @XmlElement
    private String status;

    @XmlElement
    private String label;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
