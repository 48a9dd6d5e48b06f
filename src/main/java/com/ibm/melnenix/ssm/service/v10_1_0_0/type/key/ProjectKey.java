package com.ibm.melnenix.ssm.service.v10_1_0_0.type.key;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.Project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access binds the protected fields directly, bypassing the accessors.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({
    // Listing Project lets a Project instance be marshalled in a ProjectKey slot, such as the
    // project field of TaskKey.
    Project.class
})
@XmlType(name = "projectKey", propOrder = {
    "internalId",
    "name"
}
)
public class ProjectKey
    extends BusinessObjectKey
{

    // internalId and name follow the same order as propOrder; both may be null.
    protected Long internalId;
    protected String name;

    /**
     * Gets the value of the internalId property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getInternalId() {
        return internalId;
    }

    /**
     * Sets the value of the internalId property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setInternalId(Long value) {
        this.internalId = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

}
