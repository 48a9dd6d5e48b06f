/*
 * Response wrapper for a single task resource; callers reach the payload through
 * IResourceResponseWrapper.getWrappedObject. One field holds either a full Task or a TaskBase, and
 * JAXB picks the element name from the runtime class of the value.
 */
package com.dradenor.suite.modules.dev.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.IResourceResponseWrapper;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * TaskWrapper
 */
@XmlRootElement(name = "task-resource")
@XmlType(name = "task-resource", namespace = "http://vendor.example/restws")
public class TaskWrapper extends AbstractRestObject implements IResourceResponseWrapper<TaskBase>
{

    /**
     * A Task is written as task and a plain TaskBase as task-base; when reading, the element name
     * decides which class is instantiated.
     */
    @XmlElements({
            @XmlElement(name = "task", type = Task.class),
            @XmlElement(name = "task-base", type = TaskBase.class) })
    TaskBase taskBase;


    public TaskBase getTaskBase()
    {
        return taskBase;
    }


    public void setTaskBase(TaskBase taskBase)
    {
        this.taskBase = taskBase;
    }


    /**
     * Returns the same field as getTaskBase.
     */
    @Override
    public TaskBase getWrappedObject()
    {
        return taskBase;
    }
}
