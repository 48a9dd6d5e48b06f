package com.ibm.melnenix.ssm.service.v10_1_0_0.type.result;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.ApplicationUser;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains a set of users.
 * 
 *  
 */

@XmlType(name = "applicationUserResults",
         propOrder =
         { "users" }
)
@XmlAccessorType(XmlAccessType.FIELD)
public class ApplicationUserResults extends Results {

    // Null means the wrapper element is omitted from the XML, which differs from an empty list.
    protected Users users;

    /**
     * Gets the value of the users property.
     * 
     * @return
     *     possible object is
     *     {@link Users }
     *     
     */
    public Users getUsers() {
        return users;
    }

    /**
     * Sets the value of the users property.
     * 
     * @param value
     *     allowed object is
     *     {@link Users }
     *     
     */
    public void setUsers(Users value) {
        this.users = value;
    }

    /**
     * Collection of users retrieved.
     * 
     *  
     */
    @XmlType(name = "", propOrder = "user")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Users {

        /**
         * Stays null until read or unmarshalled; it has no setter, so callers fill it through the
         * getter.
         */
        protected List<ApplicationUser> user;

        /**
         * Gets the value of the user property.
         * 
         * 
         */
        public List<ApplicationUser> getUser() {
            // Lazily created so callers always get a live list to add to; the list itself is
            // returned, not a copy, so edits change this object.
            if (user == null) {
                user = new ArrayList<>();
            }
            return this.user;
        }
    }
}
