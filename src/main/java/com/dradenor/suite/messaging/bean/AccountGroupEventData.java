/*
 * Carries an account group's name, description and its external and deleted flags in an event.
 * JAXB writes each field as an element, and the group is identified by the uuid inherited from
 * EntityWithUuidEventData.
 */
package com.dradenor.suite.messaging.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Account group event data.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AccountGroupEventData", namespace = Definitions.MESSAGING_MD_NAMESPACE)
public class AccountGroupEventData extends EntityWithUuidEventData {

    private String groupName;
    private String description;
    /**
     * Boxed Booleans, so an unset flag stays null, distinct from false. JAXB leaves a null field
     * out of the XML.
     */
    private Boolean external;
    private Boolean deleted;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getExternal() {
        return external;
    }

    public void setExternal(Boolean external) {
        this.external = external;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }
}
