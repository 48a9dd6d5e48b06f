package com.ibm.melnenix.ssm.service.v10_1_0_0.group;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.criteria.Criteria;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 *     Class for the parameters of the getRoles operation
 * </p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getRoles", propOrder = {
    "criteria"
})
public class GetRoles {

    // Same layout as GetGroups: the Criteria element is schema-required, but a null is still
    // allowed in the object.
    @XmlElement(required = true)
    protected Criteria criteria;

    /**
     * Gets the value of the criteria property.
     * 
     * @return
     *     possible object is
     *     {@link Criteria }
     *     
     */
    public Criteria getCriteria() {
        return criteria;
    }

    /**
     * Sets the value of the criteria property.
     * 
     * @param value
     *     allowed object is
     *     {@link Criteria }
     *     
     */
    public void setCriteria(Criteria value) {
        // Keeps the caller's Criteria instance as is; a null value omits the required element.
        this.criteria = value;
    }

}
