package com.ibm.melnenix.ssm.service.v10_1_0_0.group;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.criteria.Criteria;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 *     Class for the parameters of the getGroups operation
 * </p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getGroups", propOrder = {
    "criteria"
})
public class GetGroups {

    // The criteria element is required by the schema, but a null criteria is only caught when the
    // request is validated or handled elsewhere.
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
        // Keeps the caller's Criteria instance; changing it later changes this request too.
        this.criteria = value;
    }

}
