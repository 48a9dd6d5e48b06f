package com.dradenor.suite.modules.dev.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;
import com.dradenor.suite.modules.restws.core.dto.WorkflowStatus;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Shared base holding the title and workflow status for the full action form.
 */
@XmlType(name = "action-base", namespace = MeaRestConstants.REST_NAMESPACE_MEA)
public class ActionBase extends EntityRestObject {
    
    /** The title. */
    @XmlElement
    private String title;
    
    /** The status. */
    @XmlElement(nillable = true, name = "workflowStatus")
    private WorkflowStatus status;
    
    /**
     * Gets the title.
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the title.
     *
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Gets the status.
     *
     * @return the status
     */
    public WorkflowStatus getStatus() {
        // Marshalled under the element name "workflowStatus", not "status". Clients must use that
        // name, and the value may be nil.
        return status;
    }

    /**
     * Sets the status.
     *
     * @param status the status to set
     */
    public void setStatus(WorkflowStatus status) {
        this.status = status;
    }

}
