/*
 * Holds one phone entry as a JAXB-bound bean, adding a number string, a type string, a primary
 * flag and an optional wrapper of custom attributes to what PhoneNumberKey maps. JAXB reads and
 * writes the fields directly, in the propOrder sequence, so the accessors matter only to Java
 * callers.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.PhoneNumberKey;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "phoneNumber", propOrder = {
	    "customAttributes",
	    "number",
	    "primary",
	    "type"
	})
public class PhoneNumber extends PhoneNumberKey {

    protected PhoneNumber.CustomAttributes customAttributes;
    protected String number;
    // This is a primitive, so it is always marshalled and reads false until it is set.
    protected boolean primary;
    protected String type;

    public PhoneNumber.CustomAttributes getCustomAttributes() {
        return customAttributes;
    }
    public void setCustomAttributes(PhoneNumber.CustomAttributes value) {
        this.customAttributes = value;
    }
    public String getNumber() {
        return number;
    }
    public void setNumber(String value) {
        this.number = value;
    }
    public boolean isPrimary() {
        return primary;
    }
    public void setPrimary(boolean value) {
        this.primary = value;
    }
    public String getType() {
        return type;
    }
    public void setType(String value) {
        this.type = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "customAttribute"
    })
    public static class CustomAttributes
    {
        protected List<CustomAttribute> customAttribute;

        // The list is created lazily, so this never returns null and repeated calls return the
        // same list. There is no setter, so callers add entries in place.
        public List<CustomAttribute> getCustomAttribute() {
            if (customAttribute == null) {
            	customAttribute = new ArrayList<CustomAttribute>();
            }
            return this.customAttribute;
        }
    }
}
