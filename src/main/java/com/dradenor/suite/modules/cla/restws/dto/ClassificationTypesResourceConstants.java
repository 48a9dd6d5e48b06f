/*
 * Shared string constants for the classification type REST resource: its path templates and the
 * rel names used for its links and for links to related resources.
 */
package com.dradenor.suite.modules.cla.restws.dto;

public class ClassificationTypesResourceConstants {

	/**
	 * Classification Type resources
	 */
	public static final String CLA_TYPES_RESOURCE = "/classification_types";

	/**
	 * Built on CLA_TYPES_RESOURCE so every path stays under the same root. For example, this one
	 * is "/classification_types/search".
	 */
	public static final String CLA_TYPES_SEARCH_RESOURCE = CLA_TYPES_RESOURCE
			+ "/search";

	public static final String CLA_TYPES_BY_ID_RESOURCE_SHORT = CLA_TYPES_RESOURCE
			+ "/type";

	/**
	 * Differs from the SHORT form only by the "{id}" path template, giving
	 * "/classification_types/type/{id}".
	 */
	public static final String CLA_TYPES_BY_ID_RESOURCE_FULL = CLA_TYPES_RESOURCE
			+ "/type/{id}";

	/***
	 * Classification Type link rels
	 */

	public static final String CLA_TYPES_ALL_REL = "classification_types";

	public static final String CLA_TYPES_REL = "classification_type";

	public static final String CLA_TYPES_SELF_REL = "_self";

	/**
	 * Classification Type link rels for linked resources
	 */

	public static final String CLA_TYPES_CLASSIFICATIONS = "classifications-classification_types";

	/**
	 * Each of these rels starts with "classification_types-" and names the resource being linked
	 * to.
	 */
	public static final String CLA_TYPES_CLASSES = "classification_types-classes";

	public static final String CLA_TYPES_SUPPLIERS = "classification_types-suppliers";

	public static final String CLA_TYPES_CATEGORIES = "classification_types-categories";

	public static final String CLA_TYPES_ORGANIZATIONS = "classification_types-organizations";

	public static final String CLA_TYPES_REL_DL = "classification_types-direct_link";

	public static final String CLASSIFICATIONS_TYPES_REL = "classifications-classification-types";

	/**
	 * From here on, rels name the other resource first and end with the singular
	 * "classification_type", the reverse direction of the rels above.
	 */
	public static final String SUPPLIERS_CLA_TYPE_REL = "suppliers-classification_type";

	public static final String CATEGORIES_CLA_TYPE_REL = "categories-classification_type";

	public static final String ORGANIZATIONS_CLA_TYPE_REL = "organizations-classification_type";

	public static final String CLASSIFICATIONS_CLA_TYPE_REL = "classifications-classification_type";

	public static final String CLASSIFICATION_CLASSES_CLA_TYPE_REL = "classification_classes-classification_type";

}
