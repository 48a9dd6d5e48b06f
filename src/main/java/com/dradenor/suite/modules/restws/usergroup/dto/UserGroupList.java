/*
 * Holds the user groups found by a search so JAXB can write them under a
 * user-group-search-resource root element, each group as a usergroup element inside a usergroups
 * wrapper. The generic EntityList base class reaches the list through the overridden accessors.
 */
package com.dradenor.suite.modules.restws.usergroup.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A container object for the dto {@link com.dradenor.suite.modules.restws.usergroup.dto.UserGroup}
 * List of UserGroup objects
 */
@XmlRootElement(name = "user-group-search-resource")
@XmlType(name = "user-group-list",
        namespace = "http://dradenor.com/suite/restws")
public class UserGroupList extends EntityList<UserGroup> {

    /**
     * Because nillable is set, a null list is written as a usergroups element marked xsi:nil
     * instead of being left out.
     */
    @XmlElementWrapper(name = "usergroups", nillable = true)
    @XmlElement(name = "usergroup")
    private List<UserGroup> entities;

    public UserGroupList() {
    }

    @Override
    public List<UserGroup> getEntities() {
        return entities;
    }

    @Override
    public void setEntities(List<UserGroup> entities) {
        this.entities = entities;
    }
}
