/*
 * Wraps a list of KeyAttrUserGroup entries as a JAXB type in the suite namespace; it declares no
 * root element, so it appears as content inside another element.
 */
package com.dradenor.suite.modules.restws.usergroup.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "user-group-scope-list",
        namespace = "http://dradenor.com/suite/restws")
public class UserGroupScopeList extends AbstractRestObject {
    /**
     * There is no wrapper element, so each entry is written directly as a repeated usergroup
     * element.
     */
    @XmlElement(name = "usergroup")
    private List<KeyAttrUserGroup> userGroups;

    public List<KeyAttrUserGroup> getUserGroups() {
        return userGroups;
    }

    public void setUserGroups(List<KeyAttrUserGroup> userGroups) {
        this.userGroups = userGroups;
    }
}
