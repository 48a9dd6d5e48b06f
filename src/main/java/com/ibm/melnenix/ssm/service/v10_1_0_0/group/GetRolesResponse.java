package com.ibm.melnenix.ssm.service.v10_1_0_0.group;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.result.RoleResults;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 *     Class for the response of the getRoles operation
 * </p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getRolesResponse", propOrder = {
    "roleResults"
})
public class GetRolesResponse {

    // Required by the schema; JAXB binds this field by name through field access and propOrder, so
    // renaming it breaks the mapping.
    @XmlElement(required = true)
    protected RoleResults roleResults;

    /**
     * Gets the value of the roleResults property.
     * 
     * @return
     *     possible object is
     *     {@link RoleResults }
     *     
     */
    public RoleResults getRoleResults() {
        return roleResults;
    }

    /**
     * Sets the value of the roleResults property.
     * 
     * @param value
     *     allowed object is
     *     {@link RoleResults }
     *     
     */
    public void setRoleResults(RoleResults value) {
        // Accepts null, which produces a response without the required roleResults element.
        this.roleResults = value;
    }

}
