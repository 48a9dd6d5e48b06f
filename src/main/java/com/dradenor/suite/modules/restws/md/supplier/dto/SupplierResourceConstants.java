/*
 * Collects the REST path templates, link relation names and schema location for the supplier
 * resources as compile-time string constants. Paths are built by concatenation from
 * SUPPLIERS_RESOURCE, so changing that one value moves every derived path. Because they are
 * constant expressions, Java inlines them into the classes that use them, and those classes must
 * be recompiled after a change.
 */
package com.dradenor.suite.modules.restws.md.supplier.dto;

@SuppressWarnings("UnusedDeclaration")
public final class SupplierResourceConstants {

    public final static String SUPPLIERS_RESOURCE                           = "/suppliers";
    public final static String SUPPLIERS_SEARCH_RESOURCE                    = SUPPLIERS_RESOURCE + "/search";

    public final static String SUPPLIER_BY_ID_RESOURCE_SHORT                = SUPPLIERS_RESOURCE + "/supplier";
    /**
     * Resolves to /suppliers/supplier/{id}, where {id} is a path template parameter.
     */
    public final static String SUPPLIER_BY_ID_RESOURCE_FULL                 = SUPPLIER_BY_ID_RESOURCE_SHORT + "/{id}";
    /**
     * Resolves to /suppliers/supplier/{module}/{segmentId}, sharing its prefix with the by-id
     * path. The by-id template takes one segment after the prefix and this one takes two, so
     * /suppliers/supplier/42 fits only the by-id template.
     */
    public final static String SUPPLIER_SEGMENTS                            = SUPPLIER_BY_ID_RESOURCE_SHORT + "/{module}/{segmentId}";
    public final static String SUPPLIER_VSMID                               = "vsmId";

    /**
     * Relation names on collections end in -suppliers, while those from SUPPLIER_REL down end in
     * -supplier. Because the two sets differ only by that final s, a typo selects the other link
     * without any error.
     */
    public final static String SUPPLIERS_ALL_REL                            = "suppliers";
    public final static String SUPPLIERS_SEARCH_REL                         = "suppliers-search";
    public final static String CLASSIFICATIONS_SUPPLIERS_REL                = "classifications-suppliers";
    public final static String CLASSIFICATION_CLASSES_SUPPLIERS_REL         = "classification_classes-suppliers";
    public final static String EVALUATIONS_SUPPLIERS_REL                    = "evaluations-suppliers";
    public final static String APPROVALS_SUPPLIERS_REL                      = "approvals-suppliers";
    public final static String RISKS_SUPPLIERS_REL                          = "risks-suppliers";
    public final static String STIS_SUPPLIERS_REL                           = "stis-suppliers";

    public final static String SUPPLIER_REL                                 = "supplier";
    public static final String SUPPLIERS_SELF_REL                           = "_self";

    public static final String CLASSIFICATIONS_SUPPLIER_REL                 = "classifications-supplier";
    public static final String EVALUATIONS_SUPPLIER_REL                     = "evaluations-supplier";
    public static final String RISKS_SUPPLIER_REL                           = "risks-supplier";
    public static final String APPROVALS_SUPPLIER_REL                       = "approvals-supplier";
    public static final String ANSWERSHEETS_SUPPLIER_REL                    = "answersheets-supplier";
    public static final String STIS_SUPPLIER_REL                            = "stis-supplier";
    public static final String SUPPLIERS_APPROVALS                          = "suppliers-approval";

    public final static String SUPPLIER_REL_DL = "supplier-direct_link";

    /**
     * The leading slash makes the path resolve from the classpath root when it is passed to
     * Class.getResource, rather than relative to a class's package.
     */
    public static final String SUPPLIER_XSD_PATH                            = "/com/dradenor/suite/modules/restws/md/supplier/xsd/schema3.xsd";

}
