package com.dradenor.suite.modules.restws.usergroup.dto;

import javax.xml.bind.annotation.XmlType;

/**
 * User group as returned by the user group search.
 */
@XmlType(name = "user-group", namespace = "http://dradenor.com/suite/restws")
public class UserGroup extends KeyAttrUserGroup {
}
