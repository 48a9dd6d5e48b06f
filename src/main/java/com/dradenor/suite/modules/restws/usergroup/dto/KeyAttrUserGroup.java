/*
 * JAXB type carrying an entity's base fields plus a group title and type, filled only through
 * setters; UserGroup extends it without adding any fields.
 */
package com.dradenor.suite.modules.restws.usergroup.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * User group key attributes.
 */
@XmlType(name = "key-attr-user-group", namespace = "http://dradenor.com/suite/restws")
public class KeyAttrUserGroup extends EntityRestObject {
    @XmlElement
    private String title;

    @XmlElement
    private String type;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
