/*
 * Person reference carrying identity (uuid, login), name, surname, email, type and the person's
 * user group scopes, all written as XML elements on top of the inherited entity fields. Person
 * extends it, so these fields also appear in the full view.
 */
package com.dradenor.suite.modules.restws.person.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;
import com.dradenor.suite.modules.restws.usergroup.dto.UserGroupScopeList;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Person key attributes.
 */
@XmlType(name = "key-attr-person", namespace = "http://dradenor.com/suite/restws")
public class KeyAttrPerson extends EntityRestObject {
    @XmlElement
    private String uuid;

    @XmlElement
    private String login;

    @XmlElement
    private String name;

    @XmlElement
    private String surname;

    @XmlElement
    private String email;

    @XmlElement
    private String type;

    /**
     * Nested object written as one userGroupScopeList element holding the list's own content; left
     * null, the element is omitted.
     */
    @XmlElement
    private UserGroupScopeList userGroupScopeList;

    /**
     * Only uuid and login have getters, so they are the only values other code can read back from
     * a built object; the rest are write-only in Java.
     */
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserGroupScopeList(UserGroupScopeList userGroupScopeList) {
        this.userGroupScopeList = userGroupScopeList;
    }
}
