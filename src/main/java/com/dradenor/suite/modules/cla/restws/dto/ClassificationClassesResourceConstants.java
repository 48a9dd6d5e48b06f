/*
 * Path templates and relation names for the classification classes REST resource. The paths build
 * on CLA_CLASSES_RESOURCE, so changing it moves each derived path; for example,
 * CLA_CLASSES_BY_ID_RESOURCE_FULL is /classification_classes/class/{id}.
 */
package com.dradenor.suite.modules.cla.restws.dto;

public class ClassificationClassesResourceConstants {
	
	public static final String CLA_CLASSES_RESOURCE = "/classification_classes";
	
	public static final String CLA_CLASSES_SEARCH_RESOURCE = CLA_CLASSES_RESOURCE + "/search";
	
	/**
	 * Prefix of the by-id path, without the {id} segment.
	 */
	public static final String CLA_CLASSES_BY_ID_RESOURCE_SHORT = CLA_CLASSES_RESOURCE + "/class";
	
	/**
	 * {id} is a path template variable filled from the request path.
	 */
	public static final String CLA_CLASSES_BY_ID_RESOURCE_FULL = CLA_CLASSES_RESOURCE + "/class/{id}";
	
	/**
	 * Relation names below are plain strings, not derived from the resource path.
	 */
	public static final String CLA_CLASSES_ALL_REL = "classification_classes";
	
	public static final String CLA_CLASSES_REL = "classification_class";

	/**
	 * Same value as ClassificationResourceConstants.CLA_SELF_REL.
	 */
	public static final String CLA_CLASSES_SELF_REL = "_self";
	
	public static final String SUPPLIERS_CLA_CLASS_REL = "suppliers-classification_class";
	
	public static final String CATEGORIES_CLA_CLASS_REL = "categories-classification_class";
	
	public static final String ORGANIZATIONS_CLA_CLASS_REL = "organizations-classification_class";

	public static final String CLASSIFICATIONS_CLA_CLASS_REL = "classifications-classification_class";
	
	public static final String CLA_CLASS_CLA_TYPE_REL = "classification_type";
	
	public static final String CLA_CLASSES_SUPPLIERS = "classification_classes-suppliers";
	
	public static final String CLA_CLASSES_CATEGORIES = "classification_classes-categories";
	
	public static final String CLA_CLASSES_ORGANIZATIONS = "classification_classes-organizations";
	
	public static final String CLA_CLASSES_CLASSIFICATIONS = "classification_classes-classifications";
	
	public static final String CLA_CLASS_ATTACHMENT = "attachment-class";
	

}
