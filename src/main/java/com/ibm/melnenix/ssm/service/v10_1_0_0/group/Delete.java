package com.ibm.melnenix.ssm.service.v10_1_0_0.group;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.GroupKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 *     Class for the parameters of the group delete operation
 * </p>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "delete", propOrder = {
    "group"
})
public class Delete {

    // Delete names the group by its GroupKey, not a full Group, so only the key has to be filled
    // in.
    @XmlElement(required = true)
    protected GroupKey group;

    /**
     * Gets the value of the group property.
     * 
     * @return
     *     possible object is
     *     {@link GroupKey }
     *     
     */
    public GroupKey getGroup() {
        return group;
    }

    /**
     * Sets the value of the group property.
     * 
     * @param value
     *     allowed object is
     *     {@link GroupKey }
     *     
     */
    public void setGroup(GroupKey value) {
        // Holds the caller's key object itself; a null leaves the required element out of the
        // request.
        this.group = value;
    }

}
