/*
 * JAXB-mapped project search result that adds an SLM code, a workflow status and a schedule value
 * to the fields inherited from ProjectBase. All three are nillable, so a null value is written as
 * an explicit nil element rather than being left out.
 */
package com.dradenor.suite.modules.dev.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.WorkflowStatus;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "project-search", namespace = "http://vendor.example/restws")
public class ProjectSearch extends ProjectBase
{
    @XmlElement(nillable = true)
    private String slmCode;

    /**
     * The Java field is named status, but the XML element is workflowStatus, so clients must use
     * that name.
     */
    @XmlElement(nillable = true, name = "workflowStatus")
    private WorkflowStatus status;

    @XmlElement(nillable = true)
    private String scheduleValue;


    public String getSlmCode()
    {
        return slmCode;
    }


    public void setSlmCode(String slmCode)
    {
        this.slmCode = slmCode;
    }


    public WorkflowStatus getStatus()
    {
        return status;
    }


    public void setStatus(WorkflowStatus status)
    {
        this.status = status;
    }


    public String getScheduleValue()
    {
        return scheduleValue;
    }


    public void setScheduleValue(String scheduleValue)
    {
        this.scheduleValue = scheduleValue;
    }


}
