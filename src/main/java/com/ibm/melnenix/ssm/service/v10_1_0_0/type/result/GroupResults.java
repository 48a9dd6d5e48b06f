package com.ibm.melnenix.ssm.service.v10_1_0_0.type.result;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.Group;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A list of groups.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "groupResults", propOrder = {"groups"})
public class GroupResults extends Results {

    // Null omits the groups element; an empty Groups writes it with no children.
    protected Groups groups;

    /**
     * Gets the value of the groups property.
     * 
     * @return
     *     possible object is
     *     {@link GroupResults.Groups }
     *     
     */
    public Groups getGroups() {
        return groups;
    }

    /**
     * Sets the value of the groups property.
     * 
     * @param value
     *     allowed object is
     *     {@link GroupResults.Groups }
     *     
     */
    public void setGroups(Groups value) {
        this.groups = value;
    }

    /**
     * A list of groups.
     * 
     *  
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = "group")
    public static class Groups {

        /**
         * Each entry becomes one repeated group element, in list order.
         */
        protected List<Group> group;

        /**
         * Gets the value of the group property.
         * 
         */
        public List<Group> getGroup() {
            // Lazily created so the getter never returns null; the returned list is the stored
            // one, and there is no setter.
            if (group == null) {
                group = new ArrayList<>();
            }
            return this.group;
        }

    }

}
