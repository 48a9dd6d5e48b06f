package com.melnenix.framework.sync.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Group complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Group", propOrder = {
    "groupUuid"
})
public class Group {

    // Kept as a plain String; its format is not checked here.
    protected String groupUuid;

    /**
     * Gets the value of the groupUuid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGroupUuid() {
        return groupUuid;
    }

    /**
     * Sets the value of the groupUuid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGroupUuid(String value) {
        this.groupUuid = value;
    }

}
