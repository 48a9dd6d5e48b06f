package com.ibm.melnenix.ssm.service.v10_1_0_0.type.result;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.Role;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains a set of roles.
 * 
 */
@XmlType(name = "roleResults", propOrder = {"roles"})
@XmlAccessorType(XmlAccessType.FIELD)
public class RoleResults extends Results {

    // Null omits the roles element; an empty Roles writes it with no children.
    protected Roles roles;

    /**
     * Gets the value of the roles property.
     * 
     * @return
     *     possible object is
     *     {@link RoleResults.Roles }
     *     
     */
    public Roles getRoles() {
        return roles;
    }

    /**
     * Sets the value of the roles property.
     * 
     * @param value
     *     allowed object is
     *     {@link RoleResults.Roles }
     *     
     */
    public void setRoles(Roles value) {
        this.roles = value;
    }

    /**
     * Collection of roles retrieved.
     * 
     *  
     */
    @XmlType(name = "", propOrder = "role")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Roles {

        /**
         * Each entry becomes a repeated role element, in list order.
         */
        protected List<Role> role;

        /**
         * Gets the value of the role property.
         * 
         */
        public List<Role> getRole() {
            // Created on first read so the result is never null; the stored list is returned and
            // changed in place.
            if (role == null) {
                role = new ArrayList<>();
            }
            return this.role;
        }

    }

}
