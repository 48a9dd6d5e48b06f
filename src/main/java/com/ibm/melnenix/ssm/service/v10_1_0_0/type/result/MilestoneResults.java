package com.ibm.melnenix.ssm.service.v10_1_0_0.type.result;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.Milestone;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains a set of milestones.
 *
 */
@XmlType(name = "milestoneResults", propOrder = {"milestones"})
@XmlAccessorType(XmlAccessType.FIELD)
public class MilestoneResults extends Results {

    // Null omits the milestones element; totalCount is written before it regardless.
    protected Milestones milestones;

    /**
     * Gets the value of the milestones property.
     * 
     * @return
     *     possible object is
     *     {@link MilestoneResults.Milestones }
     *     
     */
    public Milestones getMilestones() {
        return milestones;
    }

    /**
     * Sets the value of the milestones property.
     * 
     * @param value
     *     allowed object is
     *     {@link MilestoneResults.Milestones }
     *     
     */
    public void setMilestones(Milestones value) {
        this.milestones = value;
    }

    /**
     * A list of milestones.
     * 
     *  
     */
    @XmlType(name = "", propOrder = "milestone")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Milestones {

        /**
         * Entries become repeated milestone elements in list order.
         */
        protected List<Milestone> milestone;

        /**
         * Gets the value of the milestone property.
         * 
         */
        public List<Milestone> getMilestone() {
            // Created on first read so the result is never null; edits to the returned list change
            // this object directly.
            if (milestone == null) {
                milestone = new ArrayList<Milestone>();
            }
            return this.milestone;
        }

    }

}
