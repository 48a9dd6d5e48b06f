package com.dradenor.suite.modules.dev.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.WorkflowStatus;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Search row built on ActionKey rather than ActionBase, so the workflow status is declared again
 * here. It still uses the same "workflowStatus" element name as ActionBase. The type is an
 * ActionTypeBase, not the ActionTypeKey that Action uses.
 */
@XmlType(name = "action-search", namespace = MeaRestConstants.REST_NAMESPACE_MEA)
public class ActionSearch extends ActionKey {
    
    /** The workflow status. */
    @XmlElement(nillable = true, name = "workflowStatus")
    private WorkflowStatus status;
    
    /** The maturity level. */
    @XmlElement(nillable = true)
    private String maturityLevel;
    
    /** The main focus. */
    @XmlElement(nillable = true)
    private String mainFocus;
    
    /** The action type. */
    @XmlElement
    private ActionTypeBase type;
    
    /** The action template. */
    @XmlElement
    private ActionTemplateBase template;
    
    /** The schedule value. */
    @XmlElement(nillable = true)
    private String scheduleValue;
    
    /**
     * Gets the workflow status.
     *
     * @return the status
     */
    public WorkflowStatus getStatus() {
        return status;
    }

    /**
     * Sets the workflow status.
     *
     * @param status the status to set
     */
    public void setStatus(WorkflowStatus status) {
        this.status = status;
    }

    /**
     * Gets the maturity level.
     *
     * @return the maturityLevel
     */
    public String getMaturityLevel() {
        return maturityLevel;
    }

    /**
     * Sets the maturity level.
     *
     * @param maturityLevel the maturityLevel to set
     */
    public void setMaturityLevel(String maturityLevel) {
        this.maturityLevel = maturityLevel;
    }

    /**
     * Gets the main focus.
     *
     * @return the mainFocus
     */
    public String getMainFocus() {
        return mainFocus;
    }

    /**
     * Sets the main focus.
     *
     * @param mainFocus the mainFocus to set
     */
    public void setMainFocus(String mainFocus) {
        this.mainFocus = mainFocus;
    }

    /**
     * Gets the action type.
     *
     * @return the type
     */
    public ActionTypeBase getType() {
        // Returns ActionTypeBase, so slmCode from ActionTypeKey is not part of a search row's
        // type.
        return type;
    }

    /**
     * Sets the action type.
     *
     * @param type the type to set
     */
    public void setType(ActionTypeBase type) {
        this.type = type;
    }
    
    /**
     * Gets the schedule value.
     *
     * @return the scheduleValue
     */
    public String getScheduleValue() {
        // Schedule value exists only on the search form and has no counterpart in Action.
        return scheduleValue;
    }

    /**
     * Sets the schedule value.
     *
     * @param scheduleValue the scheduleValue to set
     */
    public void setScheduleValue(String scheduleValue) {
        this.scheduleValue = scheduleValue;
    }

    /**
     * Gets the action template.
     *
     * @return the template
     */
    public ActionTemplateBase getTemplate() {
        return template;
    }

    /**
     * Sets the action template.
     *
     * @param template the template to set
     */
    public void setTemplate(ActionTemplateBase template) {
        this.template = template;
    }

}
