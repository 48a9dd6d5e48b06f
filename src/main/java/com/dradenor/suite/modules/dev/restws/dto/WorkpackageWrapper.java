/*
 * Response wrapper for a single workpackage resource; callers reach the payload through
 * IResourceResponseWrapper.getWrappedObject. One field holds either a full Workpackage, which
 * includes its project, or a bare WorkpackageBase. JAXB picks the element name from the runtime
 * class of the value.
 */
package com.dradenor.suite.modules.dev.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.IResourceResponseWrapper;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * WorkpackageWrapper
 */
@XmlRootElement(name = "workpackage-resource")
@XmlType(name = "workpackage-resource", namespace = "http://vendor.example/restws")
public class WorkpackageWrapper extends AbstractRestObject implements IResourceResponseWrapper<WorkpackageBase>
{

    /**
     * A Workpackage is written as workpackage and a plain WorkpackageBase as workpackage-base;
     * when reading, the element name decides which class is instantiated.
     */
    @XmlElements({
            @XmlElement(name = "workpackage", type = Workpackage.class),
            @XmlElement(name = "workpackage-base", type = WorkpackageBase.class) })
    WorkpackageBase workpackageBase;


    public WorkpackageBase getWorkpackageBase()
    {
        return workpackageBase;
    }


    public void setWorkpackageBase(WorkpackageBase workpackageBase)
    {
        this.workpackageBase = workpackageBase;
    }


    /**
     * Returns the same field as getWorkpackageBase.
     */
    @Override
    public WorkpackageBase getWrappedObject()
    {
        return workpackageBase;
    }
}
