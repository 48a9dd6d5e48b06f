/*
 * Shared strings for the user group REST endpoint: its entity name, base and search paths, link
 * relation names, type attribute values and the classpath location of its XML schema.
 */
package com.dradenor.suite.modules.restws.usergroup.dto;

public class UserGroupResourceConstants {

    public static final String USERGROUP_ENTITY = "usergroup";

    // values of type attribute
    public static final String TYPE_INTERNAL = "internal";
    public static final String TYPE_EXTERNAL = "external";

    public static final String USERGROUPS_RESOURCE = "/usergroups";
    /**
     * Resolves to /usergroups/search, which matches the path the resource maps its search method
     * to.
     */
    public static final String USERGROUPS_SEARCH_RESOURCE = USERGROUPS_RESOURCE + "/search";

    public static final String USERGROUPS_SEARCH_REL = "usergroups-search";
    public static final String PERSONS_USERGROUPS_REL = "persons-usergroups";
    public static final String PERSONS_USERGROUP_REL = "persons-usergroup";
    public static final String USERGROUP_REL = "usergroup";

    public static final String USERGROUP_XSD_PATH = "/com/dradenor/suite/modules/restws/usergroup/xsd/schema2.xsd";
}
