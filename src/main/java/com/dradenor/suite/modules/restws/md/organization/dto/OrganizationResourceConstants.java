/*
 * Gathers the string constants of the organization REST module as static literals: endpoint paths,
 * link relation names and a schema location on the classpath. Some paths are composed from the
 * base path, so changing ORGANIZATIONS_RESOURCE moves them as well. ORGANIZATIONS_SEARCH_RESOURCE
 * is a separate literal and does not follow such a change.
 */
package com.dradenor.suite.modules.restws.md.organization.dto;

public class OrganizationResourceConstants {
    
    //END POINTS
    public static final String ORGANIZATIONS_RESOURCE = "/organizations";
    /**
     * Equals the base path followed by the search method path of OrganizationResource, so the two
     * must change together.
     */
    public static final String ORGANIZATIONS_SEARCH_RESOURCE = "/organizations/search";
    /**
     * Resolves to /organizations/organization. The FULL variant appends the {id} template to give
     * /organizations/organization/{id}, which matches the resource class path plus the path of its
     * item method.
     */
    public static final String ORGANIZATION_BY_ID_RESOURCE_SHORT = ORGANIZATIONS_RESOURCE + "/organization";
    public static final String ORGANIZATION_BY_ID_RESOURCE_FULL = ORGANIZATIONS_RESOURCE + "/organization/{id}";
    
    
    //RELATIONS
    public static final String ORGANIZATIONS_ALL_REL = "organizations";
    public static final String ORGANIZATIONS_SEARCH_REL = "organizations-search";
    public static final String CLASSIFICATIONS_ORGANIZATIONS_REL = "classifications-organizations";
    public static final String CLASSIFICATION_CLASSES_ORGANIZATIONS_REL = "classification_classes-organizations";
    public static final String EVALUATIONS_ORGANIZATIONS_REL = "evaluations-organizations";
    public static final String RISKS_ORGANIZATIONS_REL = "risks-organizations";
    public static final String STIS_ORGANIZATIONS_REL = "stis-organizations";
    public static final String ORGANIZATION_REL = "organization";
    public static final String ORGANIZATIONS_SELF_REL = "_self";
    public static final String CLASSIFICATIONS_ORGANIZATION_REL = "classifications-organization";
    public static final String EVALUATIONS_ORGANIZATION_REL = "evaluations-organization";
    public static final String RISKS_ORGANIZATION_REL = "risks-organization";
    public static final String STIS_ORGANIZATION_REL = "stis-organization";
    
    //RELATIONS _DL: direct link relations
    public static final String ORGANIZATION_REL_DL = ORGANIZATION_REL + "-direct_link";
    
    //XSDs
    public static final String ORGANIZATION_XSD_PATH = "/com/dradenor/suite/modules/restws/md/organization/xsd/schema2.xsd";
}
