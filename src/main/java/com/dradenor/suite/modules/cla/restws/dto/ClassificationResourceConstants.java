/*
 * Entity names, REST paths and relation names for the classifications resource. Each path is
 * derived from CLA_RESOURCE, and CLA_REL_DL is derived from CLA_REL.
 */
package com.dradenor.suite.modules.cla.restws.dto;

public class ClassificationResourceConstants {
	
	/**
	 * The same entity name begins the path claClassification#result# resolved in
	 * ClassificationCriteriaCallback.
	 */
	public static final String CLA_ENTITY="claClassification";
	
	public static final String CLA_TYPE_ENTITY="claType";
	
	public static final String CLA_CLASS_ENTITY="claClass";
	
	public static final String CLA_RESOURCE = "/classifications";
	
	public static final String CLA_SEARCH_RESOURCE = CLA_RESOURCE + "/search";

	public static final String CLA_BY_ID_RESOURCE_SHORT = CLA_RESOURCE + "/classification";
	
	/**
	 * The full value is /classifications/classification/{id}, with {id} as a path template
	 * variable.
	 */
	public static final String CLA_BY_ID_RESOURCE_FULL = CLA_RESOURCE + "/classification/{id}";

	public static final String CLA_ALL_REL = "classifications";

	public static final String CLA_REL = "classification";

	public static final String CLA_SELF_REL = "_self";

	/**
	 * Derived from CLA_REL, giving classification-direct_link.
	 */
	public static final String CLA_REL_DL = CLA_REL + "-direct_link";

	/**
	 * Plural and singular forms below differ by one letter, for example classifications-suppliers
	 * versus classifications-supplier, so the exact constant matters.
	 */
	public static final String CLA_CLASSIFICATIONS_SUPPLIERS_REL = "classifications-suppliers";
	
	public static final String CLA_CLASSIFICATIONS_CATEGORIES_REL = "classifications-categories";
	
	public static final String CLA_CLASSIFICATIONS_ORGANIZATIONS_REL = "classifications-organizations";
	
	public static final String CLA_CLASSIFICATIONS_SUPPLIER_REL = "classifications-supplier";
	
	public static final String CLA_CLASSIFICATIONS_CATEGORY_REL = "classifications-category";
	
	public static final String CLA_CLASSIFICATIONS_ORGANIZATION_REL = "classifications-organization";
	
	/**
	 * The names beginning with an entity side mirror those above: suppliers-classification versus
	 * suppliers-classifications again differ only by a trailing s.
	 */
	public static final String SUPPLIER_CLA_CLASSIFICATION_REL = "suppliers-classification";
	
	public static final String CATEGORIES_CLA_CLASSIFICATIONS_REL = "categories-classification";
	
	public static final String ORGANIZATIONS_CLA_CLASSIFICATIONS_REL = "organizations-classification";
	
	public static final String SUPPLIERS_CLASSIFICATIONS_REL = "suppliers-classifications";
	
	public static final String CATEGORIES_CLASSIFICATIONS_REL = "categories-classifications";
	
	public static final String ORGANIZATIONS_CLASSIFICATIONS_REL = "organizations-classifications";

}
