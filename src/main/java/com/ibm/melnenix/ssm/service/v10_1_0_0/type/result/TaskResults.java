package com.ibm.melnenix.ssm.service.v10_1_0_0.type.result;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.Task;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains a set of tasks.
 * 
 */
@XmlType(name = "taskResults", propOrder = {"tasks"})
@XmlAccessorType(XmlAccessType.FIELD)
public class TaskResults extends Results {

    // Null omits the tasks element; an empty Tasks writes it with no children.
    protected Tasks tasks;

    /**
     * Gets the value of the tasks property.
     * 
     * @return
     *     possible object is
     *     {@link TaskResults.Tasks }
     *     
     */
    public Tasks getTasks() {
        return tasks;
    }

    /**
     * Sets the value of the tasks property.
     * 
     * @param value
     *     allowed object is
     *     {@link TaskResults.Tasks }
     *     
     */
    public void setTasks(Tasks value) {
        this.tasks = value;
    }

    /**
     * Collection of tasks retrieved.
     * 
     *  
     */
    @XmlType(name = "", propOrder = "task")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Tasks {

        /**
         * Entries become repeated task elements, in list order.
         */
        protected List<Task> task;

        /**
         * Gets the value of the task property.
         * 
         */
        public List<Task> getTask() {
            // Created on first read so the getter never returns null; the returned list is the
            // stored one, and there is no setter.
            if (task == null) {
                task = new ArrayList<Task>();
            }
            return this.task;
        }

    }

}
